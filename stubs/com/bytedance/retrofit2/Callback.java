/*
 * Part of the small working replacement of the network stack (stubs/, over OkHttp; see Retrofit):
 * the answer of an enqueued call, on the main looper. onResponse gets every HTTP answer (also
 * non-2xx, with a null body); onFailure a transport error or an answer that doesn't parse.
 */
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
