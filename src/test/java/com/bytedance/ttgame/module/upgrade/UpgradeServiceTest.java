package com.bytedance.ttgame.module.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;
import com.bytedance.ttgame.module.upgrade.impl.R;
import com.quanetra.plugin.oceansdk.BaseMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The update check and its dialog, through the service the game gets from the module framework. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {
    private final List<String> heard = new ArrayList<>();
    private IUpgradeService service;
    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        service = ModuleManager.INSTANCE.getService(IUpgradeService.class);
        // the callback as the game's plug-in writes it: the two short methods only
        service.setUpgradeCallBack(new IUpgradeCallBack() {
            @Override
            public void onUpgradeSuccess() {
                heard.add("success");
            }

            @Override
            public void onUpgradeFailed(int code) {
                heard.add("failed " + code);
            }
        });
    }

    @After
    public void tearDown() {
        service.setCustomDialog(null);
    }

    private Dialog check(String appVersion) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = appVersion;
        heard.clear();
        service.tryForceUpgrade(activity);
        waitFor(() -> !heard.isEmpty());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void oldVersionShowsTheServersTextAndConfirmOpensTheStorePage() {
        Dialog dialog = check("1.5.0");
        assertEquals("[success]", heard.toString());
        assertTrue(dialog.isShowing());
        assertEquals("Version 2.0.0 is out (you have 1.5.0).", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());

        waitFor(() -> event("\"event\":\"update_quit\"").contains("\"is_continue\":\"1\"")); // left to update

        check("1.5.0").findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> event("\"event\":\"update_quit\"").contains("\"is_continue\":\"2\"")); // plays on
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forcedUpdateCancelReadsExitAndFinishesTheActivity() {
        Dialog dialog = check("1.0.0");
        TextView cancel = dialog.findViewById(R.id.btn_cancel);
        assertEquals("Exit", cancel.getText().toString());
        cancel.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noUpdateAndServerErrorReachTheGameAsFailures() {
        assertNull(check("2.0.0"));
        assertEquals("[failed -72002]", heard.toString());
        check("beta");
        assertEquals("[failed -72003]", heard.toString());
    }

    @Test
    public void customDialogReplacesTheDefaultOne() {
        AtomicReference<UpgradeCheckResult> shown = new AtomicReference<>();
        service.setCustomDialog(shown::set);
        assertNull(check("1.5.0"));
        assertEquals("Version 2.0.0 is out (you have 1.5.0).", shown.get().text);
        assertFalse(shown.get().forceUpdate);
    }

    private static String event(String text) {
        List<String> events = StandInServer.received("POST /gsdk/event");
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).contains(text)) return events.get(i);
        }
        return "";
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
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
