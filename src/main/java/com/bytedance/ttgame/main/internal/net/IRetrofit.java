package com.bytedance.ttgame.main.internal.net;

/** Makes the calls of a service interface (see IRetrofitService). */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
