/*
 * Holds an immutable HTTP answer assembled through Builder, which copies the fields at build time,
 * so later setter calls on the builder leave a built response unchanged. The body array is shared,
 * not copied.
 */
package app.optional.im;

/**
 * The answer to an IM request sent over HTTP: status, reason and body.
 */
public class ImHttpResponse {
    private final int status;
    private final String reason;
    private final byte[] body;

    private ImHttpResponse(Builder builder) {
        status = builder.status;
        reason = builder.reason;
        body = builder.body;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public byte[] getBody() {
        return body;
    }

    public static class Builder {
        private int status;
        private String reason;
        private byte[] body;

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        /**
         * Unset fields stay at 0 or null; the body may be null, which transmit treats as a failed
         * request.
         */
        public ImHttpResponse build() {
            return new ImHttpResponse(this);
        }
    }
}
