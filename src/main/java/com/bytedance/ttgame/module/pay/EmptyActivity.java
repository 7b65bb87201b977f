/*
 * Gives the pay flow a bare Activity to work in. The caller fills the static callbacks first. On
 * creation the activity passes itself, and the intent's custom data, to those callbacks. It then
 * forwards one permission result or activity result and finishes. The fields are static and shared
 * by every instance, so a second launch before the first finishes replaces the first launch's
 * callbacks.
 */
package com.bytedance.ttgame.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import g.tt_sdk_pay.PayCallbacks;

import java.io.Serializable;

import timber.log.Timber;

/**
 * Hosts one pay flow. The static callbacks must be set before this activity starts and are cleared
 * when it finishes (they outlive a recreation), so each launch needs them set again.
 */
public class EmptyActivity extends Activity {

    public static PayCallbacks.PayLaunchCallback launchCallback;
    public static PayCallbacks.PayPageCallback pageCallback;
    /**
     * Read only in onCreate, so it must be set before launch; changing it later affects only an
     * instance created afterwards.
     */
    public static boolean fullScreen;
    public static final String CUSTOM_DATA_EXTRA = "custom_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.tag("EmptyActivity").d("onCreate: ");

        // requestWindowFeature must run before any content is added, which holds here because
        // onCreate never sets a content view.
        if (fullScreen) {
            // hide title bar and status bar
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Null when the intent has no custom_data extra; it is handed to the launch callback
        // unchanged.
        Serializable customData = getIntent().getSerializableExtra(CUSTOM_DATA_EXTRA);
        if (launchCallback != null) {
            // The launch callback is told first, then the page callback; either may be absent.
            launchCallback.onActivityCreated(this, customData);
        }
        if (pageCallback != null) {
            pageCallback.onActivityCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.tag("EmptyActivity").d("onDestroy: ");
        if (isFinishing()) {
            launchCallback = null;
            pageCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pageCallback != null) {
            pageCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Finishes after any permission result, whether or not a page callback was set to handle
        // it, so one instance serves a single request.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.tag("EmptyActivity").d("onActivityResult: ");
        if (launchCallback != null) {
            launchCallback.onActivityResult(requestCode, resultCode, data);
        }
        // The launch callback sees the result before finish, which leads to the callback clearing
        // in onDestroy.
        finish();
    }
}
