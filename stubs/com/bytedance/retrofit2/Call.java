/*
 * Part of the small working replacement of the network stack (stubs/, over OkHttp; see Retrofit):
 * one request of a service interface, made when executed or enqueued.
 */
package com.bytedance.retrofit2;

public interface Call<T> {
    /** runs the request on this thread */
    SsResponse<T> execute() throws Exception;

    /** runs the request on a network thread; the callback hears on the main looper */
    void enqueue(Callback<? super T> callback);
}
