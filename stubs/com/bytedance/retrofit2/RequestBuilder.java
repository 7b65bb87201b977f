/*
 * Part of the small working replacement of the network stack (stubs/, over OkHttp; see Retrofit):
 * the request about to go, as ExpandCallback.onAsyncPreRequest sees it.
 */
package com.bytedance.retrofit2;

import okhttp3.Request;

public final class RequestBuilder {
    final Request.Builder builder;

    RequestBuilder(Request.Builder builder) {
        this.builder = builder;
    }
}
