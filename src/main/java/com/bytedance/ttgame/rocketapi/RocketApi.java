/*
 * Implements IRocketApi by delegation. Events go to the core service's sendLog, the channel comes
 * from the shared SdkConfig, and permission requests run on EmptyActivity through its static page
 * callback, set before the page starts. Rocket.pay writes the same static fields, clearing this
 * flow's page callback, so the later of a pay and a permission call wins.
 */
package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.pay.EmptyActivity;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import org.json.JSONException;
import org.json.JSONObject;

import g.tt_sdk_pay.PayCallbacks;

/**
 * IRocketApi of the rocket module: events to the core service's event reporting, permission
 * requests on the SDK's page (module.pay.EmptyActivity), the install's channel.
 */
public class RocketApi implements IRocketApi {
    /**
     * Request code handed to requestPermissions on the page.
     */
    private static final int PERMISSION_REQUEST = 7001;

    @Override
    public void onLaunchEvent(Activity activity) {
        try {
            // The launch event carries the activity's fully qualified class name, for example
            // {"activity":"com.example.MainActivity"}; a JSONException is rethrown unchecked.
            onEvent("launch", new JSONObject().put("activity", activity.getClass().getName()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onEvent(String eventName, JSONObject params) {
        // Looks the core service up on every event with no null check, so the core module must be
        // loaded.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(eventName, params);
    }

    /** opens the SDK's page, which asks Android for the permissions and closes with the answer */
    @Override
    public void requestPermission(Activity activity, final String[] permissions, final IPermissionReqListener listener) {
        // Clearing launchCallback keeps a pending pay flow from starting its purchase on this
        // page.
        EmptyActivity.launchCallback = null;
        EmptyActivity.pageCallback = new PayCallbacks.PayPageCallback() {
            @Override
            public void onActivityCreated(Activity page) {
                // Runs once the page exists; Activity.requestPermissions needs API level 23 or
                // higher.
                page.requestPermissions(permissions, PERMISSION_REQUEST);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
                // Granted only when at least one result came back and every result is
                // PERMISSION_GRANTED. An empty array, as for an interrupted request, gives false,
                // and {GRANTED, DENIED} gives false.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                listener.onPermissionRequest(granted, asked, grantResults);
            }
        };
        activity.startActivity(new Intent(activity, EmptyActivity.class));
    }

    /** the install's sub-channel, "channel_op" of the SDK's settings */
    @Override
    public String getChannel(Context context) {
        return ModuleManager.INSTANCE.getSdkConfig().channelOp;
    }
}
