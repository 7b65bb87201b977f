package com.bytedance.ttgame.module.upgrade.http;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;

import g.wrapper_net.WsRequest;

public interface IUpgradeAPI {

    /**
     * Asks the server whether the version has an update; the path is relative to the base URL and
     * the WsRequest carries the timeouts.
     */
    @GET("")
    Call<UpgradeCheckResponse> fetchUpgradeInfo(@AddCommonParam boolean addCommonParam, @Url String path,
                                                @Query("channel") String channel, @Query("aid") String aid,
                                                @Query("version") String version, WsRequest request);
}
