package app.optional.im;

/**
 * One IM request sent over HTTP: where to, its content type and its encoded body.
 */
public class ImEventData {
    private final String url;
    private final String contentType;
    private final byte[] body;

    public ImEventData(String url, String contentType, byte[] body) {
        this.url = url;
        this.contentType = contentType;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBody() {
        return body;
    }
}
