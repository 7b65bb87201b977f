/*
 * Fetches the game's notices by posting the caller's params as form fields to gsdk/notice/list on
 * the SDK server, with the network layer's common parameters added. The JSON answer is then mapped
 * onto FetchNoticesCallback. The Retrofit interface is built on the first fetch and reused by
 * every later one. Each fetch ends in one of onSuccess or onFail, after fetchNotices has already
 * returned.
 */
package com.bytedance.ttgame.module.notice;

import android.content.Context;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.NoticeFetchError;
import com.bytedance.ttgame.module.notice.api.ResponseData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.Map;

/**
 * The notice module's service: the SDK server answers the notices for the request's language,
 * region, scene and server.
 */
public class NoticeService implements INoticeService {

    /**
     * Form POST; passing true asks the network layer to add its common parameters to the request.
     */
    interface NoticeApi {
        @FormUrlEncoded
        @POST("gsdk/notice/list")
        Call<NoticeAnswer> fetch(@AddCommonParam boolean addCommonParams, @FieldMap Map<String, String> params);
    }

    /**
     * Filled by name from the answer's JSON; code 0 with data present is the only success.
     */
    static class NoticeAnswer {
        int code;
        String message;
        ResponseData data;
    }

    private NoticeApi api;

    @Override
    public void fetchNotices(Context context, Map<String, String> params, final FetchNoticesCallback callback) {
        // The call is queued rather than executed, so the result arrives later through the
        // callback.
        api().fetch(true, params).enqueue(new Callback<NoticeAnswer>() {
            @Override
            public void onResponse(Call<NoticeAnswer> call, SsResponse<NoticeAnswer> response) {
                NoticeAnswer answer = response.body();
                // A missing body, for example on an HTTP error, is reported with the HTTP status,
                // such as 500, as the error code.
                if (answer == null) {
                    callback.onFail(new NoticeFetchError(response.code(), "no answer from the server"));
                } else if (answer.code != 0 || answer.data == null) {
                    callback.onFail(new NoticeFetchError(answer.code, answer.message));
                } else {
                    callback.onSuccess(answer.data);
                }
            }

            @Override
            public void onFailure(Call<NoticeAnswer> call, Throwable t) {
                // Transport failures use code -1, with the throwable's text as the message.
                callback.onFail(new NoticeFetchError(-1, String.valueOf(t)));
            }
        });
    }

    /**
     * Synchronized so that two first fetches on different threads build only one NoticeApi.
     */
    private synchronized NoticeApi api() {
        if (api == null) {
            api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                    .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(NoticeApi.class);
        }
        return api;
    }
}
