/*
 * Part of the small working replacement of the network stack (stubs/, over OkHttp; see Retrofit):
 * a Callback that also hears of the call on the network thread: onAsyncPreRequest before the
 * request goes, onAsyncResponse when the answer is in (then onResponse follows on the main looper).
 */
package com.bytedance.retrofit2;

public interface ExpandCallback<T> extends Callback<T> {
    void onAsyncPreRequest(RequestBuilder requestBuilder);

    void onAsyncResponse(Call<T> call, SsResponse<T> response);
}
