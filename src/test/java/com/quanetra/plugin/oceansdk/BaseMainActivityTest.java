/*
 * Launches BaseMainActivity under Robolectric and checks what it takes from config at start and
 * what it reports. A cpconfig.txt written under the external files dir overrides the packaged one.
 * A debuggable build reads the dev section; a release build reads the channel's section and falls
 * back to default. The chosen section sets the platform data, the splash and the crash-reporting
 * switch. Each test starts StandInServer first, and receivedWith searches the requests it recorded
 * under a prefix.
 */
package com.quanetra.plugin.oceansdk;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;

import static testing.Wait.upTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's activity as the engine starts and calls it. */
@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {
    /**
     * These are the three bits the activity sets for immersive mode; the test masks with them
     * because other visibility bits may differ.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN;

    @Before
    public void setUp() {
        StandInServer.start();
    }

    private static void debuggable(boolean on) {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Sets or clears only FLAG_DEBUGGABLE and leaves the application's other flags, so a
        // launch after this picks the dev section or not.
        info.flags = on ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /** a cpconfig in the persistent data path */
    private static void persistentCpConfig(String json) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "bundles/android/config");
        dir.mkdirs();
        // Overwrites any earlier file, so a test can change the config between two launches.
        Files.write(new File(dir, "cpconfig.txt").toPath(), json.getBytes("UTF-8"));
    }

    private static BaseMainActivity launch() {
        // setup runs create, start and resume, and idling the main looper then runs the work the
        // activity posted.
        BaseMainActivity activity = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean receivedWith(String prefix, String text) {
        // Returns true when any request recorded under the prefix contains the text.
        for (String line : StandInServer.received(prefix)) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startUpReadsConfigsAndReportsToBothEndpoints() throws Exception {
        debuggable(true);
        BaseMainActivity activity = launch();

        assertEquals("ocean", activity.mPlatformData.GetData("channel_id"));
        assertEquals("OceanBonjour", BaseMainActivity.mSdkName);
        // The app is debuggable, so game comes from the dev section.
        assertEquals("ocean_dev", activity.mPlatformData.GetData("game")); // the "dev" section
        String uuid = activity.mPlatformData.GetData("flow_uuid");
        // The start-up event goes both to the HTTP analytics route and over UDP, each tagged with
        // the flow uuid; upTo polls for up to 5 s.
        assertTrue(upTo(5000, () -> receivedWith("POST /analytics/event", uuid)));
        assertTrue(upTo(5000, () -> receivedWith("UDP", uuid)));
        // substring(4) drops the first four characters of the UDP record, leaving the event JSON.
        JSONObject event = new JSONObject(StandInServer.received("UDP").stream().filter(l -> l.contains(uuid))
                .findFirst().get().substring(4));
        assertEquals("conversion|start_up", event.getString("event"));
        assertEquals("android", event.getJSONObject("platform").getString("platform"));

        activity.CallLogKeyEvent("title_shown"); // no SDK set up yet
        // Without an SDK, the key event still reaches analytics.
        assertTrue(upTo(5000, () -> receivedWith("POST /analytics/event", "title_shown")));
    }

    @Test
    public void splashShownAtStartThenHiddenAndShownAgain() {
        BaseMainActivity activity = launch();
        ImageView shown = activity.splashView;
        assertTrue(shown.getParent() instanceof UnityPlayer);
        activity.CallSetSplashState(true); // already showing: it stays
        // Splash changes are posted to the main thread, so the looper is idled after each call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, activity.splashView);

        activity.CallSetSplashState(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.splashView);
        // Hiding removes the view from UnityPlayer and drops the reference, and showing the splash
        // again makes a new view.
        assertNull(shown.getParent());

        activity.CallSetSplashState(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.splashView.getParent() instanceof UnityPlayer);
    }

    @Test
    public void phoneInfoHasItsKeysAndPlatformDataTheDeviceData() throws Exception {
        BaseMainActivity activity = launch();
        JSONObject info = new JSONObject(activity.CallPhoneInfo());
        // There must be exactly 20 keys, so adding or removing one fails here.
        assertEquals(20, info.length());
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().widthPixels), info.getString("screen_width"));

        JSONObject platform = new JSONObject(activity.mPlatformData.DataToString());
        for (String key : new String[]{"android_id", "imei", "phone_model", "network_type", "gles_version", "platform", "mac_address"}) {
            assertTrue(key, platform.has(key));
        }
        // flow_uuid in the platform data is the same value OUtil.getFlowUUID gives.
        assertEquals(OUtil.getFlowUUID(activity), platform.getString("flow_uuid"));
    }

    private static boolean buglyLogged(String text) {
        // Robolectric keeps the log, and the crash reporter's lines have tags starting with
        // CrashReport.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("CrashReport") && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sendExceptionPostsToBuglyOnlyWhenItIsOn() throws Exception {
        debuggable(true); // Bugly logs in debug mode
        persistentCpConfig("{\"dev\":{\"use_bugly\":1,\"bugly_key\":\"test\"}}");
        BaseMainActivity on = launch();
        // The config is overwritten after the first launch; each activity read its config when it
        // launched, so on and off differ.
        persistentCpConfig("{\"dev\":{\"use_bugly\":0}}");
        BaseMainActivity off = launch();
        assertFalse(off.mIsBuglyOn);

        off.CallSendException("not for bugly");
        on.CallSendException("for bugly");
        // The reporter logs the message as a Throwable, and only the activity with use_bugly 1
        // sends it.
        assertTrue(upTo(5000, () -> buglyLogged("Throwable: for bugly")));
        assertFalse(buglyLogged("not for bugly"));
    }

    @Test
    public void immersiveModeSetAgainAfterWindowFocus() {
        BaseMainActivity activity = launch();
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(0);

        activity.onWindowFocusChanged(true);
        // The mode is put back after a 2000 ms delay: at 1999 ms the bits are still clear, and one
        // more millisecond sets them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0, decor.getSystemUiVisibility() & IMMERSIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
    }

    @Test
    public void persistentCpConfigWinsOverTheAsset() throws Exception {
        persistentCpConfig("{\"default\":{\"game\":\"persisted\",\"use_start_splash\":0}}");
        BaseMainActivity activity = launch();
        // The persistent file's default section is read instead of the packaged one.
        assertEquals("persisted", activity.mPlatformData.GetData("game"));
        assertNull(activity.splashView);
        // Keys the persistent file lacks are not taken from the packaged file, so this reads null.
        assertNull(activity.mCpConfigData.GetData("report_key_event_http"));
    }

    @Test
    public void releaseBuildTakesTheChannelSectionElseDefault() throws Exception {
        debuggable(false);
        persistentCpConfig("{\"dev\":{\"game\":\"d\"},\"ocean\":{\"game\":\"channel\"},\"default\":{\"game\":\"fallback\"}}");
        // In a release build the section named by the channel, ocean, wins and dev is ignored.
        assertEquals("channel", launch().mPlatformData.GetData("game"));

        persistentCpConfig("{\"dev\":{\"game\":\"d\"},\"default\":{\"game\":\"fallback\"}}");
        // Without a channel section, default applies.
        assertEquals("fallback", launch().mPlatformData.GetData("game"));

        persistentCpConfig("{\"dev\":{\"game\":\"d\"}}"); // no section applies: nothing set
        BaseMainActivity activity = launch();
        assertNull(activity.mPlatformData.GetData("game"));
        // With no section applied there is no splash either.
        assertNull(activity.splashView);
    }

    @Test
    public void splashFlagsReadAsNumbersOnly() throws Exception {
        persistentCpConfig("{\"default\":{\"use_start_splash\":\"yes\"}}");
        // A non-numeric flag counts as off.
        assertNull(launch().splashView);

        persistentCpConfig("{\"default\":{\"use_start_splash\":\"1\",\"start_splash_image\":\"no_such_image\"}}");
        BaseMainActivity activity = launch();
        assertNull(activity.splashView); // no drawable of that name: no splash
        // The flag for the SDK closing the splash is still set, even though no splash was made.
        assertTrue(activity.mCloseSplashBySdk);
    }
}
