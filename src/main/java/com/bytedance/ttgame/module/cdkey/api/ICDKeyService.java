/*
 * The gift code exchange service and its callback; an exchange reports through onSuccess or
 * onFail, each handed a code and a message.
 */
package com.bytedance.ttgame.module.cdkey.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The gift code module's service. */
public interface ICDKeyService extends IModuleApi {

    void cdkeyExchange(CDKeyInfo info, CDKeyExchangeCallback callback);

    interface CDKeyExchangeCallback {

        void onSuccess(CDkeyExchangeResult result);

        void onFail(CDkeyExchangeResult result);
    }
}
