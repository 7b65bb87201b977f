package com.bytedance.ttgame.module.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * One web page of the game, under its title, in the orientation asked for ("orientation": "1"
 * portrait, "2" landscape, else the game's). Back goes back in the page's history, then closes the
 * page; the page's exit callback hears when it closes.
 */
public class WebViewActivity extends Activity {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_URL = "url";
    static final String EXTRA_ORIENTATION = "orientation";
    static final String EXTRA_CALLBACK = "exit_callback";

    /** the exit callbacks of the pages not closed yet, by the id their intent carries */
    private static final Map<Integer, IExitWebViewCallback> CALLBACKS = new HashMap<>();
    private static int callbackCount;

    private WebView webView;

    static synchronized int keepCallback(IExitWebViewCallback callback) {
        CALLBACKS.put(++callbackCount, callback);
        return callbackCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orientation = getIntent().getStringExtra(EXTRA_ORIENTATION);
        if ("1".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("2".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
        if (isFinishing()) {
            IExitWebViewCallback callback;
            synchronized (WebViewActivity.class) {
                callback = CALLBACKS.remove(getIntent().getIntExtra(EXTRA_CALLBACK, 0));
            }
            if (callback != null) {
                callback.onExit();
            }
        }
    }
}
