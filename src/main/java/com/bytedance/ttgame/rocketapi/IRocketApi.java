package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import org.json.JSONObject;

/**
 * The SDK's own service (got with Rocket.getComponent): launch and game events to the SDK's event
 * reporting, permission requests and the install's channel.
 */
public interface IRocketApi extends IModuleApi {

    void onLaunchEvent(Activity activity);

    void onEvent(String eventName, JSONObject params);

    void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener);

    String getChannel(Context context);
}
