/*
 * Exercises the game activity's SDK bridge the way the engine drives it: OceanBonjour is installed
 * with setupBonjour, and then the activity's Call* entry points run. The answers the game would
 * receive are read back with sent(), a map from callback name to its JSON payload. Server traffic
 * is checked with serverGot, which takes a request prefix and the substrings expected in the
 * request. Some tests change static state (OceanBonjour's sandbox field, BillingService.paid, the
 * config service's patchVersion) and undo it in a finally block, because static state outlives a
 * single test.
 */
package com.quanetra.plugin.oceanbyted;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.pay.EmptyActivity;
import com.quanetra.plugin.oceansdk.BaseMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;

import g.main.GameSdkConfigService;
import standin.BillingService;
import standin.SignInService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's SDK jobs, as the engine runs them: setupBonjour, then the activity's Call* methods. */
@RunWith(RobolectricTestRunner.class)
public class OceanBonjourTest extends Game {

    @Test
    public void initTellsTheGameHidesTheSplashAndReportsTheLaunch() throws Exception {
        // The splash exists from launch, so the null check further down shows that a successful
        // init removed it.
        assertNotNull(activity.splashView);
        activity.setupBonjour(OceanBonjour.Instance());
        activity.CallLogin(); // before init has answered: only pushes init on
        // One sent() gathers every answer so far: the successful NotifyInit, but no Login from the
        // early login call.
        Map<String, JSONObject> got = sent();
        assertTrue(got.get("NotifyInit").getBoolean("common_result"));
        assertFalse(got.containsKey("Login"));
        assertNull(activity.splashView);
        // The launch event goes to the event route with the activity's class name in its body.
        assertTrue(serverGot("POST /gsdk/event", "\"launch\"", BaseMainActivity.class.getName()));
    }

    @Test
    public void loginAsGuestAgainWithEmptyAuthByTypeAndFailing() throws Exception {
        start();
        // A login without arguments yields a guest account, isGuest 1.
        activity.CallLogin();
        JSONObject guest = sent().get("Login");
        assertEquals(1, guest.getInt("isGuest"));
        // The token handed to the game must equal the access token stored in the config service.
        assertEquals(guest.getString("user_token"), ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());

        activity.CallLogin("{\"login_auth\":\"\"}"); // no type: the account logged in, again
        // The same user_id shows that an empty login_auth reuses the logged-in account rather than
        // creating one.
        assertEquals(guest.getString("user_id"), sent().get("Login").getString("user_id"));

        // login_auth carries the account type as a string; type 5 answers as bound, with that type
        // in userType and in the first connect_infos entry.
        activity.CallLogin("{\"login_auth\":\"5\"}");
        JSONObject auth = sent().get("Login");
        assertEquals("5", auth.getString("userType"));
        assertTrue(auth.getBoolean("is_bind"));
        JSONObject bound = auth.getJSONArray("connect_infos").getJSONObject(0);
        assertEquals("5", bound.getString("user_type"));
        // The bound account's nickname is built from its puid, so puid 42 gives player42.
        assertEquals("player" + bound.getString("puid"), bound.getString("nickname"));

        // A negative type fails; common_reason is itself a JSON string, hence the second parse to
        // read the code.
        activity.CallLogin("{\"login_auth\":\"-3\"}");
        JSONObject failed = sent().get("Login");
        assertFalse(failed.getBoolean("common_result"));
        assertEquals("-1003", new JSONObject(failed.getString("common_reason")).getString("code"));
        // The failed attempt leaves the earlier login in place, so the state is still 1.
        assertEquals(1, activity.CallLoginState());
    }

    @Test
    public void switchAccountThenLogout() throws Exception {
        start();
        activity.CallLogin();
        String guest = sent().get("Login").getString("user_id");
        activity.CallLogin("{\"login_auth\":\"5\"}");
        // Reads out the answers of the type-5 login so they are not mixed into the switch's
        // answers below.
        sent();

        // Switching to another account's user_id logs the current one out first, so both
        // NotifyLogout and a Login for the guest arrive.
        activity.CallSwitchAccount(guest);
        Map<String, JSONObject> got = sent();
        assertTrue(got.containsKey("NotifyLogout"));
        assertEquals(guest, got.get("Login").getString("user_id"));

        activity.CallLogout();
        assertTrue(sent().get("NotifyLogout").getBoolean("common_result"));
        // Logout sets state 0 and clears the stored access token to an empty string.
        assertEquals(0, activity.CallLoginState());
        assertEquals("", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
    }

    @Test
    public void accountFunctionsAnswerTheGame() throws Exception {
        start();
        activity.CallLogin();
        String uid = sent().get("Login").getString("user_id");

        // The succession code CODE1 is answered under getSuccessionCode with an id; the id and
        // code together log the same account back in after the logout below.
        activity.CallDoAnyFunction("createSuccessionCode", "CODE1");
        String successionId = sent().get("getSuccessionCode").getString("succession_id");
        activity.CallDoAnyFunction("querySdkOpenId", "");
        assertTrue(sent().get("querySdkOpenId").getBoolean("common_result"));
        // The content given to setUserPayInfo comes back as birth under getUserPayInfo.
        activity.CallDoAnyFunction("setUserPayInfo", "{\"content\":\"2000-01\"}");
        assertEquals("2000-01", sent().get("getUserPayInfo").getString("birth"));
        activity.CallDoAnyFunction("sdkGetHistoryAccount", "");
        // The history comes back as one string that must mention the current uid.
        assertTrue(sent().get("jp_history_account").getString("jp_history_account").contains(uid));
        activity.CallDoAnyFunction("sdkDelAccount", uid); // the account logged in stays
        assertFalse(sent().get("jp_del_account").getBoolean("common_result"));

        activity.CallLogout();
        activity.CallDoAnyFunction("loginWithSuccessionCode",
                "{\"succession_id\":\"" + successionId + "\",\"succession_code\":\"CODE1\"}");
        assertEquals(uid, sent().get("Login").getString("user_id"));

        activity.CallDoAnyFunction("sdkIsEmulator", "");
        // The emulator check answers true in this test environment.
        assertTrue(sent().get("jp_emluator").getBoolean("common_result"));

        activity.CallDoAnyFunction("sdkRequestPermission", Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without the grant the request answers false; after grantPermissions the same request
        // answers true.
        assertFalse(sent().get("jp_permission").getBoolean("common_result"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.CallDoAnyFunction("sdkRequestPermission", Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(sent().get("jp_permission").getBoolean("common_result"));

        // The first check answers "1" and the next one "0"; this function returns its result
        // instead of sending it.
        assertEquals("1", activity.CallDoAnyFunction("checkProtocolVersion", ""));
        assertEquals("0", activity.CallDoAnyFunction("checkProtocolVersion", ""));
        assertEquals("google", activity.CallDoAnyFunction("sdkGetSubChannelID", "")); // a function without parameters
    }

    @Test
    public void bindUnbindAndRebindFailToTheGameWhenLoggedOut() throws Exception {
        start();
        // There is no login after start(), so binding type 7 fails under the Login callback with
        // the NOT_LOGGED_IN code inside common_reason.
        activity.CallDoAnyFunction("authBind", "7");
        JSONObject bind = sent().get("Login");
        assertFalse(bind.getBoolean("common_result"));
        assertEquals(String.valueOf(SignInService.NOT_LOGGED_IN), new JSONObject(bind.getString("common_reason")).getString("code"));
        activity.CallDoAnyFunction("sdkUnBindNoUI", "{\"login_auth\":\"7\"}");
        assertFalse(sent().get("jp_unbind").getBoolean("common_result"));
        // Unbinding and forced rebinding both answer under jp_unbind, and both fail while logged
        // out.
        activity.CallDoAnyFunction("sdkForceRebindNoUI", "{\"login_auth\":\"7\"}");
        assertFalse(sent().get("jp_unbind").getBoolean("common_result"));
    }

    @Test
    public void payFailsUnpaidAndALaterPaymentReachesTheGame() throws Exception {
        start();
        activity.CallLogin();
        // Without a payment the store answers UNPAID; unlike the login failure, the code here is a
        // top-level field, not inside common_reason.
        activity.CallPayItem("{\"product_id\":\"gem_60\",\"zone_id\":\"1\"}");
        JSONObject pay = sent().get("NotifyPay");
        assertFalse(pay.getBoolean("common_result"));
        assertEquals(String.valueOf(BillingService.UNPAID), pay.getString("code"));

        BillingService.paid = true; // the store takes the payment after the pay call
        try {
            // Running init again delivers the pending purchase to the game as pay_result, named by
            // its product id.
            activity.CallInitSDK();
            assertEquals("gem_60", sent().get("pay_result").getString("pay_result"));
        } finally {
            // paid is static, so it is reset even when the check fails.
            BillingService.paid = false;
        }
    }

    @Test
    public void patchVersionGoesWithTheRequestsAndTheSandboxToTheStore() throws Exception {
        // sandbox is a private static field, so it is set through reflection with a null target.
        Field sandbox = OceanBonjour.class.getDeclaredField("sandbox");
        sandbox.setAccessible(true);
        sandbox.set(null, true); // the game built with the store's sandbox on
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            start();
            activity.CallDoAnyFunction("setLuaPatchVersion", "2.4.1");
            activity.CallReportBuriedPoint("{\"event_name\":\"patched\",\"user_info\":\"{}\"}");
            // After setLuaPatchVersion, event requests carry patch_version as a parameter, here
            // 2.4.1 between & separators.
            assertTrue(serverGot("POST /gsdk/event", "&patch_version=2.4.1&", "\"patched\""));
            activity.CallLogin();
            // Output is captured only around the pay call, so the check sees that call's printed
            // line.
            System.setOut(new PrintStream(printed, true));
            activity.CallPayItem("{\"product_id\":\"gem_60\",\"zone_id\":\"1\"}");
            sent();
        } finally {
            System.setOut(out);
            // The static sandbox and patchVersion are put back; otherwise later tests would run in
            // sandbox mode with the patch version attached.
            sandbox.set(null, false);
            ((GameSdkConfigService) ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)).patchVersion = null;
        }
        // The captured text doubles as the failure message, so a mismatch shows what was printed.
        assertTrue(printed.toString(), printed.toString().contains(" gem_60: unpaid (sandbox)"));
    }

    @Test
    public void playerInfoAndEventsReachTheEventReporting() throws Exception {
        start();
        activity.CallSetUserData("{\"role_type\":\"1\",\"role_id\":\"r7\",\"server_id\":\"s1\",\"role_level\":\"3\"}");
        // AddUserData changes only role_level, from 3 to 4, and keeps the role id and server from
        // SetUserData.
        activity.CallAddUserData("{\"role_level\":\"4\"}");
        // levelUp reaches the server as level_up, carrying roleID r7 and the updated roleLevel 4.
        activity.CallSendPlayerInfo("levelUp");
        // user_info is a JSON string inside the JSON, and its fields show up in the event body as
        // "shop":2.
        activity.CallReportBuriedPoint("{\"event_name\":\"shop_open\",\"user_info\":\"{\\\"shop\\\":2}\"}");
        activity.CallLogKeyEvent("tutorial_done");
        // Lets the background requests finish before the server's records are checked.
        settle();
        assertTrue(serverGot("POST /gsdk/event", "\"level_up\"", "\"roleID\":\"r7\"", "\"roleLevel\":\"4\""));
        assertTrue(serverGot("POST /gsdk/event", "\"shop_open\"", "\"shop\":2"));
        // Key events go to the analytics route and carry the role id set above.
        assertTrue(serverGot("POST /analytics", "tutorial_done", "r7"));
        assertEquals("s1", activity.CallGetUserDataByKey("server_id"));
        assertEquals("r7", new JSONObject(activity.CallGetUserData()).getString("role_id"));
        // Platform data is also readable through the bridge, and channel_id is ocean.
        assertEquals("ocean", new JSONObject(activity.CallPlatformData()).getString("channel_id"));
    }

    @Test
    public void aPermissionAnswerReachesTheGameAfterThePageIsRecreated() throws Exception {
        start();
        // Asking for CAMERA opens EmptyActivity; idling the main looper lets that start be
        // recorded, so the page can be built from the started intent.
        activity.CallDoAnyFunction("sdkRequestPermission", Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<EmptyActivity> page = Robolectric.buildActivity(EmptyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        page.recreate(); // the screen turned before the answer
        // The denial, with request code 1, reaches the recreated page, and the game still gets a
        // failed jp_permission.
        page.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(await("jp_permission").getBoolean("common_result"));
    }

    @Test
    public void exitAndBackAskToLeave() throws Exception {
        start();
        // Exiting asks first through a dialog instead of closing at once.
        activity.CallExitGame();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // Back goes through the same dialog, and its positive button finishes the activity.
        activity.onBackPressed();
        settle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }
}
