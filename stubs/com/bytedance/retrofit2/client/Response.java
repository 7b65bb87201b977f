/*
 * Part of the small working replacement of the network stack (stubs/, over OkHttp; see Retrofit):
 * the HTTP answer as it came (SsResponse.raw()).
 */
package com.bytedance.retrofit2.client;

public final class Response {
    private final int status;
    private final String reason;

    public Response(int status, String reason) {
        this.status = status;
        this.reason = reason;
    }

    /** a 2xx status */
    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
