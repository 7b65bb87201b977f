/*
 * Turns each call into a started WebViewActivity. The caller's extras, such as orientation, go
 * into the intent together with the title, the URL and an id under which the exit callback waits
 * until that page finishes.
 */
package com.bytedance.ttgame.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewService;

/** The web view module's service: opens each page in a WebViewActivity. */
public class WebViewService implements IWebViewService {

    @Override
    public void showWebViewWithCallback(Activity activity, String title, String url, Bundle extras, IExitWebViewCallback callback) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // Extras are copied before the fixed keys, so an extras entry named title, url or
        // exit_callback is overwritten by the call's own values.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        // Parks the callback in WebViewActivity's static map under a fresh id; a null callback is
        // parked too, and nothing is called for it on exit.
        intent.putExtra(WebViewActivity.EXTRA_CALLBACK, WebViewActivity.keepCallback(callback));
        activity.startActivity(intent);
    }
}
