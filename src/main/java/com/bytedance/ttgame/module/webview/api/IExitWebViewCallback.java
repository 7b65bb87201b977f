package com.bytedance.ttgame.module.webview.api;

/** Hears when a web page opened by IWebViewService closes. */
public interface IExitWebViewCallback {

    void onExit();
}
