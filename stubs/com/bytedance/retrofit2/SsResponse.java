/*
 * Part of the small working replacement of the network stack (stubs/, over OkHttp; see Retrofit):
 * an HTTP answer with its parsed body (null unless the status is 2xx).
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Response;

public final class SsResponse<T> {
    private final Response raw;
    private final T body;

    SsResponse(Response raw, T body) {
        this.raw = raw;
        this.body = body;
    }

    public boolean isSuccessful() {
        return raw.isSuccessful();
    }

    public int code() {
        return raw.getStatus();
    }

    public T body() {
        return body;
    }

    public Response raw() {
        return raw;
    }
}
