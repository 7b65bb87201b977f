package com.bytedance.ttgame.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.webview.api.IWebViewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** A game's web page opens on the stand-in server's URL and its close is heard. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void pageOpensUnderItsTitleAndClosingCallsOnExit() {
        StandInServer.start();
        String url = StandInServer.settings().optString("gsdk_server_url") + "web/questionnaire?id=3";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("orientation", "1");
        boolean[] exited = {false};
        ModuleManager.INSTANCE.getService(IWebViewService.class)
                .showWebViewWithCallback(game, "Survey", url, extras, () -> exited[0] = true);

        Intent started = shadowOf(game).getNextStartedActivity();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        WebView webView = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Survey", page.get().getTitle());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.get().getRequestedOrientation());
        assertFalse(exited[0]);

        page.get().onBackPressed();
        page.pause().stop().destroy();
        assertTrue(exited[0]);
    }
}
