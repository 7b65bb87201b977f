/*
 * Small working replacement of the network stack the SDK's modules call (outside code that no
 * registry serves), over OkHttp with Gson bodies. create(Class) gives a proxy of a service
 * interface whose methods read their annotations (http.*) and return a Call: GET/POST to a path
 * resolved against the base address (or the @Url argument), @Query parameters (null ones left
 * out), a @Body as JSON (a TypedOutput as it is), a @FormUrlEncoded form of the @FieldMap, the
 * @HeaderList headers, the common query parameters when the @AddCommonParam argument is true, and
 * the timeouts of a g.wrapper_net.WsRequest argument. A 2xx answer's body is parsed with Gson into
 * the Call's type argument (a TypedInput stays unparsed).
 */
package com.bytedance.retrofit2;

import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.google.gson.Gson;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;

public class Retrofit implements IRetrofit {
    static final Gson GSON = new Gson();

    final String baseUrl;
    final OkHttpClient client;
    final Supplier<Map<String, String>> commonParams;

    /**
     * @param commonParams the common query parameters, asked for each call that adds them
     */
    public Retrofit(String baseUrl, OkHttpClient client, Supplier<Map<String, String>> commonParams) {
        this.baseUrl = baseUrl;
        this.client = client;
        this.commonParams = commonParams;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            return new SsCall<>(this, method, args == null ? new Object[0] : args);
        });
    }
}
