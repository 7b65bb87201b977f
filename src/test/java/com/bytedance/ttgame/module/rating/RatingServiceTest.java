package com.bytedance.ttgame.module.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.rating.api.IRatingService;
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;
import com.bytedance.ttgame.module.rating.api.configration.IRatingUIConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The rating dialog as the game asks for it (OceanBonjour.evaluate_sdkui's config), through ModuleManager. */
@RunWith(RobolectricTestRunner.class)
public class RatingServiceTest {
    private final List<String> feedback = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dialogShowsTheGamesTextsPraiseOpensTheStoreFeedbackGoesToTheGame() {
        IRatingService rating = ModuleManager.INSTANCE.getService(IRatingService.class);
        rating.showRatingView(activity, config());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Like it?", shadowOf(dialog).getTitle());
        assertEquals("Tell us", shadowOf(dialog).getMessage());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        rating.showRatingView(activity, config());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, feedback.size());
        waitFor(() -> events("\"event\":\"rating_show\"") == 2 && events("\"params\":{\"button\":\"good\"}") == 1
                && events("\"params\":{\"button\":\"bad\"}") == 1);
    }

    @Test
    public void channelWithoutMarketRuleShowsNoDialog() {
        ModuleManager.INSTANCE.getSdkConfig().channelOp = "huawei";
        ModuleManager.INSTANCE.getService(IRatingService.class).showRatingView(activity, config());
        waitFor(() -> ShadowLog.getLogsForTag("rating").stream().anyMatch(log -> log.msg.contains("未命中规则")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** as OceanBonjour.evaluate_sdkui makes it */
    private IRatingConfig config() {
        return new IRatingConfig() {
            @Override
            public void goToFeedback(Context context, String reason) {
                feedback.add(reason);
            }

            @Override
            public IRatingUIConfig defaultUIConfig() {
                return new IRatingUIConfig() {
                    public String getMainTitleString() { return "Like it?"; }
                    public String getSecondTitleString() { return "Tell us"; }
                    public String getPositiveBtnText() { return "Yes"; }
                    public String getNegativeBtnText() { return "No"; }
                };
            }

            @Override
            public String packageName() {
                return activity.getPackageName();
            }

            @Override
            public boolean needShowDefaultDialog() {
                return true;
            }

            @Override
            public boolean serverJudge() {
                return false;
            }
        };
    }

    private static long events(String text) {
        return StandInServer.received("POST /gsdk/event").stream().filter(line -> line.contains(text)).count();
    }

    /** lets the network threads and the main looper run until the condition holds (10 s at most) */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
