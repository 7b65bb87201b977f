package com.bytedance.ttgame.module.webview.api;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The web view module's service: the game's web pages. */
public interface IWebViewService extends IModuleApi {

    /** opens url under title (extras: "orientation"); callback hears when the page closes */
    void showWebViewWithCallback(Activity activity, String title, String url, Bundle extras, IExitWebViewCallback callback);
}
