/*
 * Covers IM login, tokens, the socket and init through the bridge, checked against the server's
 * request log and the logged bridge events. The login helper logs in with a token issued by the
 * server. The loginIMV2 tests instead set the access token on the SDK config service, and the
 * module fetches its IM token through the get_token request. Connection tests watch whether each
 * CHECK_MESSAGES_BY_USER request came over http or ws. The background test registers the lifecycle
 * helper with this test's Application and fakes process importance, so that pausing and starting
 * an activity moves the app between background and foreground.
 */
package app.optional.im;

import static app.optional.im.ImTests.bridge;
import static app.optional.im.ImTests.count;
import static app.optional.im.ImTests.lines;
import static app.optional.im.ImTests.login;
import static app.optional.im.ImTests.server;
import static testing.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import g.main.GameSdkConfigService;
import standin.ImServer;

/** Login, token, connection and init, through the bridge against the IM server. */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest {

    @Before
    public void setUp() {
        ImTests.start();
    }

    @Test
    public void loginWithTokenConnectsAndRefusesBadCalls() {
        login(31);
        assertEquals(1, count("IMBridge event onloginIM", "\"code\":0"));
        assertTrue(WsChannelManager.getInstance().isConnected());

        // A second login while already logged in is refused with code -1008, and the first session
        // stays.
        bridge("loginIM", "{\"userID\":31,\"token\":\"" + ImServer.issueToken(31) + "\"}");
        assertEquals(1, count("IMBridge event onloginIM", "\"code\":-1008"));
        bridge("logoutIM", "{}");
        // User id 0 is refused with code -1003.
        bridge("loginIM", "{\"userID\":0,\"token\":\"t\"}");
        assertEquals(1, count("IMBridge event onloginIM", "\"code\":-1003"));
    }

    @Test
    public void loginWithUidFetchesTheToken() {
        GameSdkConfigService account = (GameSdkConfigService) ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        account.accessToken = "";
        bridge("loginIMV2", "{\"userID\":32}");
        until(() -> !lines("IMBridge event onloginIM").isEmpty());
        // loginIMV2 fails with -1003 when the SDK holds no access token to exchange.
        assertEquals(1, count("IMBridge event onloginIM", "\"code\":-1003")); // no access token

        account.accessToken = "access-32"; // as the account login sets it
        bridge("loginIMV2", "{\"userID\":32}");
        // The second call, made while the first token fetch is still running, is refused with
        // -1009; the first one then succeeds once.
        bridge("loginIMV2", "{\"userID\":32}");
        assertEquals(1, count("IMBridge event onloginIM", "\"code\":-1009"));
        until(() -> count("IMBridge event onloginIM", "\"code\":0") == 1);
        // The token request carries the SDK's access token and the user id as role_id.
        assertTrue(server("POST /gsdk/misc/im/get_token").stream().anyMatch(line -> line.endsWith("access_token=access-32&role_id=32")));
        until(() -> server("IM CHECK_MESSAGES_BY_USER").stream().anyMatch(line -> line.contains(" ws")));
    }

    @Test
    public void refusedTokenExpiresOrIsFetchedAgain() {
        login(33);
        // A token the server never issued is refused, which is reported once as onIMTokenExpired.
        bridge("refreshIMToken", "{\"token\":\"not-issued\"}");
        until(() -> lines("IMBridge event onIMTokenExpired").size() == 1);

        ((GameSdkConfigService) ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)).accessToken = "access-33";
        // With autoFetchToken on, a refused token leads to a fresh get_token request and a token
        // the server knows. No second expiry event is sent, as the final assertion checks.
        ImManager.autoFetchToken = true; // as loginIMV2 sets it
        int fetches = server("POST /gsdk/misc/im/get_token").size();
        bridge("refreshIMToken", "{\"token\":\"not-issued-either\"}");
        until(() -> server("POST /gsdk/misc/im/get_token").size() == fetches + 1);
        until(() -> ImServer.userOf(ImManager.token) != null);
        assertEquals(1, lines("IMBridge event onIMTokenExpired").size());
    }

    @Test
    public void logoutDisconnectsAndClearsTheSession() {
        login(34);
        bridge("logoutIM", "{}");
        assertFalse(WsChannelManager.getInstance().isConnected());
        assertFalse(ImConnectionManager.getInstance().isLogin());
        // After logout neither pullNewMessage nor any other call may reach the server, so the IM
        // request count stays the same.
        int requests = server("IM ").size();
        bridge("pullNewMessage", "{\"inbox\":0}");
        bridge("getCurrentUserId", "{}");
        assertTrue(lines("IMBridge.getCurrentUserId onSuccess").get(0).contains("\"userId\":\"0\""));
        assertEquals(requests, server("IM ").size());
    }

    @Test
    public void websocketCallsAndTheHttpFallback() {
        login(35);
        bridge("disconnectWS", "{}");
        bridge("isWSConnected", "{}");
        assertFalse(WsChannelManager.getInstance().isConnected());
        int http = server("IM CHECK_MESSAGES_BY_USER").size();
        bridge("pullNewMessage", "{\"inbox\":0}");
        until(() -> server("IM CHECK_MESSAGES_BY_USER").size() == http + 1);
        // With the socket down, a pull falls back to HTTP, which the server logs with an http
        // suffix.
        assertTrue(server("IM CHECK_MESSAGES_BY_USER").get(http).endsWith(" http"));

        bridge("connectWS", "{}");
        // Reconnecting triggers a sync of its own, this time over the socket.
        until(() -> server("IM CHECK_MESSAGES_BY_USER").size() == http + 2);
        assertTrue(server("IM CHECK_MESSAGES_BY_USER").get(http + 1).endsWith(" ws"));
    }

    @Test
    public void backgroundDisconnectsAndForegroundReconnectsAndPolls() {
        // the module registered with the process's first Application; each test has its own
        Application application = RuntimeEnvironment.getApplication();
        // AppLifecycleHelper has to be registered with this test's Application, or its activity
        // callbacks would never fire.
        AppLifecycleHelper.register(application);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        bridge("setAutoPullMessageIntervalSeconds", "{\"seconds\":2}");
        login(36);

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(application.getPackageName(), 1, null);
        // The process is reported as cached, so stopping the activity is taken as going to the
        // background, which disconnects.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        activity.pause().stop();
        assertFalse(WsChannelManager.getInstance().isConnected());

        int checks = server("IM CHECK_MESSAGES_BY_USER").size();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        activity.start();
        // a sync now, over HTTP; after a second (half the interval) a poll, and the reconnect
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        until(() -> server("IM CHECK_MESSAGES_BY_USER").stream().skip(checks).anyMatch(line -> line.contains(" ws")));
        assertEquals(2, server("IM CHECK_MESSAGES_BY_USER").stream().skip(checks).filter(line -> line.contains(" http")).count());
        // The pull interval is set back to a longer value at the end of the test.
        bridge("setAutoPullMessageIntervalSeconds", "{\"seconds\":10}");
    }

    @Test
    public void initProgressReachesThePageAndAcksReachTheServer() {
        login(37);
        assertEquals(1, lines("IMBridge event onInitMessageEnd").size());
        // Init ends once overall and once for inbox 0.
        assertEquals(1, lines("IMBridge event onInboxInitMessageEnd {\"inbox\":0}").size());

        int acks = server("IM CLIENT_ACK").size();
        // A server notification for user 37 on inbox 0 is answered with exactly one CLIENT_ACK.
        ImServer.notify(37, 0);
        until(() -> server("IM CLIENT_ACK").size() == acks + 1);
    }
}
