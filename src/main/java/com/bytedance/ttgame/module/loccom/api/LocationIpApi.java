package com.bytedance.ttgame.module.loccom.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.module.loccom.model.BaseResponse;

/** The SDK server's location lookup: the location of an IP address, named in a language. */
public interface LocationIpApi {

    @GET("gsdk/location")
    Call<BaseResponse> getLocationByIp(@Query("language") String language, @Query("ip") String ip, @Query("type") int type);
}
