package com.bytedance.ttgame.module.notice.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/** The notice module's service: the game's notices for a language, region and scene. */
public interface INoticeService extends IModuleApi {

    void fetchNotices(Context context, Map<String, String> params, FetchNoticesCallback callback);

    interface FetchNoticesCallback {

        void onSuccess(ResponseData responseData);

        void onFail(NoticeFetchError error);
    }
}
