package app.optional.im;

/**
 * Hears how one IM request sent over HTTP ended: the answer, or the failure, with the request and
 * trace ids and the HTTP status.
 */
public interface ImEventMeta {
    void onSuccess(ImHttpResponse response, String requestId, String traceId, int status);

    void onFailure(Exception error, String requestId, String traceId, int status);
}
