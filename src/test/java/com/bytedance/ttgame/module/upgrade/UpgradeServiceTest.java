/*
 * Runs the update check through the game's calls. setUp starts the game and calls
 * sdkIsNeedUpgrade. Each check then sets the installed version name, calls sdkForceUpgrade and
 * waits for the jp_is_need_upgrade message. The version decides the outcome in these tests: 1.5.0
 * gets an optional update dialog, 1.0.0 a forced one, 2.0.0 no update, and beta an error. tearDown
 * clears the custom dialog handler because the component is shared across tests.
 */
package com.bytedance.ttgame.module.upgrade;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static g.main.CoreServicesTest.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;
import com.bytedance.ttgame.module.upgrade.impl.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.quanetra.plugin.oceanbyted.Game;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** The game's update check (sdkIsNeedUpgrade, then sdkForceUpgrade) and its dialog, through the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest extends Game {

    @Before
    public void listen() throws Exception {
        start();
        // Every test starts with this call already made, so the checks below only call
        // sdkForceUpgrade.
        activity.CallDoAnyFunction("sdkIsNeedUpgrade", "");
    }

    @After
    public void tearDown() {
        Rocket.getInstance().getComponent(IUpgradeService.class).setCustomDialog(null);
    }

    /** the game's check for an app of that version: what the game heard */
    private JSONObject check(String appVersion) throws Exception {
        // Changes the version name in the package manager's own record, so the SDK reads it as the
        // installed app's version.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = appVersion;
        activity.CallDoAnyFunction("sdkForceUpgrade", "");
        return await("jp_is_need_upgrade");
    }

    @Test
    public void oldVersionShowsTheServersTextAndConfirmOpensTheStorePage() throws Exception {
        assertEquals("true", check("1.5.0").getString("jp_is_need_upgrade"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 2.0.0 is out (you have 1.5.0).", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        // Confirming both starts the store page and dismisses the dialog.
        assertFalse(dialog.isShowing());

        // is_continue is recorded as 1 after confirm and 2 after cancel, as the two waits check in
        // the update_quit event.
        Wait.until(() -> find("\"event\":\"update_quit\"").contains("\"is_continue\":\"1\"")); // left to update

        check("1.5.0");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Wait.until(() -> find("\"event\":\"update_quit\"").contains("\"is_continue\":\"2\"")); // plays on
        // For an optional update, cancel keeps the activity running; the forced case below
        // finishes it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forcedUpdateCancelReadsExitAndFinishesTheActivity() throws Exception {
        check("1.0.0");
        TextView cancel = ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel);
        assertEquals("Exit", cancel.getText().toString());
        cancel.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noUpdateAndServerErrorReachTheGameAsFailures() throws Exception {
        JSONObject none = check("2.0.0");
        assertFalse(none.getBoolean("common_result"));
        // The failure reason is itself a JSON string, parsed again to reach its code: -72002 with
        // no update, and -72003 for the version beta.
        assertEquals("-72002", new JSONObject(none.getString("common_reason")).getString("code"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("-72003", new JSONObject(check("beta").getString("common_reason")).getString("code"));
    }

    @Test
    public void customDialogReplacesTheDefaultOne() throws Exception {
        AtomicReference<UpgradeCheckResult> shown = new AtomicReference<>();
        // With a handler set, the result goes to it and no dialog is built.
        Rocket.getInstance().getComponent(IUpgradeService.class).setCustomDialog(shown::set); // as the game would
        check("1.5.0");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Version 2.0.0 is out (you have 1.5.0).", shown.get().text);
        assertFalse(shown.get().forceUpdate);
    }
}
