package com.bytedance.ttgame.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quanetra.plugin.oceanbyted.Game;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The game's web pages (sdkShowWebView, questionnaire, customerService) open and report their close. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends Game {

    /** the game's call; then the page as Android starts it, checked, and closed with back */
    private List<String> openAndClose(String function, String url, String orientation,
                                             String callback, int expectedOrientation) {
        // Earlier messages are cleared under the list's lock, so only this page's close messages
        // are returned.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        activity.CallDoAnyFunction(function, "{\"web_title\":\"Survey\",\"web_url\":\"" + url + "\",\"web_orientation\":\""
                + orientation + "\",\"web_callback\":\"" + callback + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records the started intent, so the page is built from it here to run
        // its lifecycle.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        WebView webView = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Survey", page.get().getTitle());
        assertEquals(expectedOrientation, page.get().getRequestedOrientation());
        // Nothing reaches the game while the page is open.
        assertTrue(UnityPlayer.messages.isEmpty());

        page.get().onBackPressed();
        // Back is followed by the rest of the lifecycle through destroy, and the looper is idled
        // so close reports are posted before the copy is taken.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (UnityPlayer.messages) {
            return new ArrayList<>(UnityPlayer.messages);
        }
    }

    @Test
    public void pageOpensOnTheServersUrlAndClosingTellsTheGameWhenAsked() throws Exception {
        start();
        String server = StandInServer.settings().optString("gsdk_server_url");

        // Orientation 1 maps to portrait and 2 to landscape; callback 1 yields one
        // questionnaireResult message and callback 0 yields none.
        List<String> sent = openAndClose("questionnaire", server + "web/questionnaire?id=3", "1", "1",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"questionnaireResult\":\"true\""));

        assertEquals(0, openAndClose("customerService", server + "web/customer_service", "2", "0",
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).size());
    }
}
