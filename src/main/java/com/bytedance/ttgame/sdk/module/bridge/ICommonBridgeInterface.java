package com.bytedance.ttgame.sdk.module.bridge;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * A bridge that the game's pages call by method name, registered with the React Native service
 * (IRNService.registerRNAPI) under getName(). sendMessage sends an event to the bridge's page.
 */
public abstract class ICommonBridgeInterface {

    /** Where a registered bridge's events go: the page runtime that registered it. */
    public interface MessageListener {
        void onMessage(ICommonBridgeInterface bridge, String eventName, HashMap params);
    }

    private MessageListener messageListener;

    public abstract void onBridgeCalled(String method, HashMap params, IResultCallback callback);

    /** true when the bridge consumed the result */
    public abstract boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract String getName();

    /** Set by the page runtime when it registers the bridge. */
    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    /** An event to the bridge's page; dropped while no page runtime holds the bridge. */
    public void sendMessage(String eventName, HashMap params) {
        if (messageListener != null) {
            messageListener.onMessage(this, eventName, params);
        }
    }
}
