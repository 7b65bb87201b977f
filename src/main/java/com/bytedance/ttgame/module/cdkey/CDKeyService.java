/*
 * Exchanges a gift code by posting the code, role id and server id as a form to
 * gsdk/cdkey/exchange with the common parameters added, and reports the outcome to the caller's
 * callback. The Retrofit interface comes from the network service that ModuleManager hands out; it
 * is built on the first call and reused after. A response ends in onSuccess only for a parsed body
 * with code 0; a missing body and a transport failure both become results that reach onFail.
 */
package com.bytedance.ttgame.module.cdkey;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The gift code module's service: the SDK server checks the code for the role on its server and
 * answers a code (0: exchanged) and a message.
 */
public class CDKeyService implements ICDKeyService {

    interface CDKeyApi {
        @FormUrlEncoded
        @POST("gsdk/cdkey/exchange")
        Call<CDkeyExchangeResult> exchange(@AddCommonParam boolean addCommonParams, @FieldMap Map<String, String> fields);
    }

    private CDKeyApi api;

    @Override
    public void cdkeyExchange(CDKeyInfo info, final CDKeyExchangeCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("cdkey", info.getCdkey());
        fields.put("role_id", info.getRoleId());
        fields.put("server_id", info.getServerId());
        api().exchange(true, fields).enqueue(new Callback<CDkeyExchangeResult>() {
            @Override
            public void onResponse(Call<CDkeyExchangeResult> call, SsResponse<CDkeyExchangeResult> response) {
                CDkeyExchangeResult result = response.body();
                // With no parsed body, as on an HTTP error, the HTTP status becomes the result
                // code, so a 500 reaches onFail as code 500.
                if (result == null) {
                    callback.onFail(new CDkeyExchangeResult(response.code(), "no answer from the server"));
                } else if (result.getCode() == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail(result);
                }
            }

            @Override
            public void onFailure(Call<CDkeyExchangeResult> call, Throwable t) {
                // -1 marks a call that got no response at all; the message is the throwable's
                // toString.
                callback.onFail(new CDkeyExchangeResult(-1, String.valueOf(t)));
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls build one instance, which every later exchange
     * reuses.
     */
    private synchronized CDKeyApi api() {
        if (api == null) {
            api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                    .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(CDKeyApi.class);
        }
        return api;
    }
}
