/*
 * Part of the small working replacement of the network stack (stubs/, over OkHttp; see Retrofit):
 * one call of a service-interface method, built from the method's annotations and arguments.
 */
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import g.wrapper_net.WsRequest;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

final class SsCall<T> implements Call<T> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Retrofit retrofit;
    private final Method method;
    private final Object[] args;

    SsCall(Retrofit retrofit, Method method, Object[] args) {
        this.retrofit = retrofit;
        this.method = method;
        this.args = args;
    }

    @Override
    public SsResponse<T> execute() throws Exception {
        return send(request());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void enqueue(Callback<? super T> callback) {
        Callback<T> cb = (Callback<T>) callback;
        retrofit.client.dispatcher().executorService().execute(() -> {
            try {
                Request.Builder request = request();
                if (cb instanceof ExpandCallback) {
                    ((ExpandCallback<T>) cb).onAsyncPreRequest(new RequestBuilder(request));
                }
                SsResponse<T> response = send(request);
                if (cb instanceof ExpandCallback) {
                    ((ExpandCallback<T>) cb).onAsyncResponse(this, response);
                }
                new Handler(Looper.getMainLooper()).post(() -> cb.onResponse(this, response));
            } catch (Throwable t) {
                new Handler(Looper.getMainLooper()).post(() -> cb.onFailure(this, t));
            }
        });
    }

    private SsResponse<T> send(Request.Builder request) throws Exception {
        try (okhttp3.Response answer = client().newCall(request.build()).execute()) {
            ResponseBody body = answer.body();
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            MediaType mime = body == null ? null : body.contentType();
            T parsed = answer.isSuccessful() ? parse(bytes, mime) : null;
            return new SsResponse<>(new Response(answer.code(), answer.message()), parsed);
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(byte[] bytes, MediaType mime) {
        Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        if (type == TypedInput.class) {
            return (T) new TypedByteArray(mime == null ? null : mime.toString(), bytes);
        }
        if (bytes.length == 0) {
            return null;
        }
        return Retrofit.GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
    }

    /** the client, with the timeouts of a WsRequest argument */
    private OkHttpClient client() {
        for (Object arg : args) {
            if (arg instanceof WsRequest) {
                WsRequest ws = (WsRequest) arg;
                OkHttpClient.Builder builder = retrofit.client.newBuilder();
                if (ws.connectTimeout > 0) builder.connectTimeout(ws.connectTimeout, TimeUnit.MILLISECONDS);
                if (ws.readTimeout > 0) builder.readTimeout(ws.readTimeout, TimeUnit.MILLISECONDS);
                if (ws.writeTimeout > 0) builder.writeTimeout(ws.writeTimeout, TimeUnit.MILLISECONDS);
                return builder.build();
            }
        }
        return retrofit.client;
    }

    @SuppressWarnings("unchecked")
    private Request.Builder request() throws Exception {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get == null && post == null) {
            throw new IllegalArgumentException(method + ": neither @GET nor @POST");
        }
        String path = get != null ? get.value() : post.value();
        List<String[]> queries = new ArrayList<>();
        Request.Builder request = new Request.Builder();
        boolean common = false;
        Object body = null;
        FormBody.Builder form = method.isAnnotationPresent(FormUrlEncoded.class) ? new FormBody.Builder() : null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            boolean used = arg instanceof WsRequest;
            for (Annotation annotation : annotations[i]) {
                used = true;
                if (annotation instanceof Query) {
                    if (arg != null) queries.add(new String[]{((Query) annotation).value(), String.valueOf(arg)});
                } else if (annotation instanceof Url) {
                    path = (String) arg;
                } else if (annotation instanceof Body) {
                    body = arg;
                } else if (annotation instanceof AddCommonParam) {
                    common = Boolean.TRUE.equals(arg);
                } else if (annotation instanceof FieldMap && form != null && arg != null) {
                    for (Map.Entry<?, ?> field : ((Map<?, ?>) arg).entrySet()) {
                        if (field.getValue() != null) form.add(String.valueOf(field.getKey()), String.valueOf(field.getValue()));
                    }
                } else if (annotation instanceof HeaderList && arg != null) {
                    for (Header header : (List<Header>) arg) {
                        request.addHeader(header.getName(), header.getValue());
                    }
                } else {
                    used = false;
                }
            }
            if (!used) {
                throw new IllegalArgumentException(method + ": argument " + i + " has no annotation the stack reads");
            }
        }
        HttpUrl url = HttpUrl.get(retrofit.baseUrl).resolve(path == null ? "" : path);
        if (url == null) {
            throw new IllegalArgumentException("not an address: " + path);
        }
        HttpUrl.Builder full = url.newBuilder();
        for (String[] param : queries) {
            full.addQueryParameter(param[0], param[1]);
        }
        if (common) {
            for (Map.Entry<String, String> param : retrofit.commonParams.get().entrySet()) {
                if (param.getValue() != null) full.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        request.url(full.build());
        if (get != null) {
            return request.get();
        }
        RequestBody requestBody;
        if (form != null) {
            requestBody = form.build();
        } else if (body instanceof TypedOutput) {
            TypedOutput output = (TypedOutput) body;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            output.writeTo(bytes);
            requestBody = RequestBody.create(bytes.toByteArray(), output.mimeType() == null ? null : MediaType.parse(output.mimeType()));
        } else if (body != null) {
            requestBody = RequestBody.create(Retrofit.GSON.toJson(body), JSON);
        } else {
            requestBody = RequestBody.create(new byte[0], null);
        }
        return request.post(requestBody);
    }
}
