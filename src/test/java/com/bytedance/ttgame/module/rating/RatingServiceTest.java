package com.bytedance.ttgame.module.rating;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.quanetra.plugin.oceanbyted.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;


import standin.StandInServer;

/** The rating dialog and the store page, as the game asks for them (evaluate_sdkui, evaluate, jump2GooglePlayMarket). */
@RunWith(RobolectricTestRunner.class)
public class RatingServiceTest extends Game {
    /**
     * These are the button texts for the dialog; the negative key keeps the spelling nagativeBtn
     * as the tests send it.
     */
    private static final String TEXTS = "{\"title\":\"Like it?\",\"subTitle\":\"Tell us\",\"positiveBtn\":\"Yes\",\"nagativeBtn\":\"No\"}";

    @Before
    public void setUp() throws Exception {
        start();
    }

    @Test
    public void dialogShowsTheGamesTextsPraiseOpensTheStoreFeedbackGoesToTheGame() {
        long shows = events("\"event\":\"rating_show\""), good = events("\"params\":{\"button\":\"good\"}"),
                bad = events("\"params\":{\"button\":\"bad\"}"); // other tests' clicks
        activity.CallDoAnyFunction("evaluate_sdkui", TEXTS);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Like it?", shadowOf(dialog).getTitle());
        assertEquals("Tell us", shadowOf(dialog).getMessage());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStorePage();

        activity.CallDoAnyFunction("evaluate_sdkui", TEXTS);
        // Waits for a new dialog object rather than any dialog, because the first one stays the
        // latest until the second is built.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("--rocketsdk rating bad").size()); // the plug-in's feedback
        Wait.until(() -> events("\"event\":\"rating_show\"") == shows + 2 && events("\"params\":{\"button\":\"good\"}") == good + 1
                && events("\"params\":{\"button\":\"bad\"}") == bad + 1);
    }

    @Test
    public void channelWithoutMarketRuleShowsNoDialog() {
        // The channel is saved and restored in finally because the SDK config is a shared
        // singleton that later tests read.
        String channel = ModuleManager.INSTANCE.getSdkConfig().channelOp;
        ModuleManager.INSTANCE.getSdkConfig().channelOp = "huawei";
        try {
            activity.CallDoAnyFunction("evaluate_sdkui", TEXTS);
            Wait.until(() -> ShadowLog.getLogsForTag("rating").stream().anyMatch(log -> log.msg.contains("未命中规则")));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            ModuleManager.INSTANCE.getSdkConfig().channelOp = channel;
        }
    }

    @Test
    public void evaluateOpensTheStorePage() {
        activity.CallDoAnyFunction("evaluate", "");
        assertStorePage();
    }

    private void assertStorePage() {
        // Takes the next started activity and expects the market URI with the app's own package,
        // aimed at the store app package.
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    private static long events(String text) {
        return StandInServer.received("POST /gsdk/event").stream().filter(line -> line.contains(text)).count();
    }

}
