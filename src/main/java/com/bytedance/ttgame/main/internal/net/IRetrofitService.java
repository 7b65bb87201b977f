package com.bytedance.ttgame.main.internal.net;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The SDK's network stack: a Retrofit for a base address, with the SDK's common parameters. */
public interface IRetrofitService extends IModuleApi {
    Retrofit createNewRetrofit(String baseUrl);
}
