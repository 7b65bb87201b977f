/*
 * Exercises the game's share calls on a freshly built activity whose plug-in was set up through
 * setupBonjour, as the engine does. Each share starts either a system chooser or a target-app
 * activity for result. The outcome reaches the game as one engine message whose JSON has
 * other_msg_type socialShareResult; in these tests code 10000 marks success and 10002 failure.
 * setUp settles the looper before clearing engine messages, so only the share's answer is counted.
 * tearDown resets the core service's language, which persists across tests.
 */
package com.bytedance.ttgame.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.quanetra.plugin.oceanbyted.OceanBonjour;
import com.quanetra.plugin.oceansdk.BaseMainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import g.main.MainInternalService;
import standin.StandInServer;

/** The game's share jobs, as the engine runs them: setupBonjour, then the activity's calls. */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {
    private BaseMainActivity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        OceanBonjour.initStep = 0; // a new start of the game
        activity = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        activity.setupBonjour(OceanBonjour.Instance());
        // Idling runs the setup's posted work before the message list is cleared, so its startup
        // messages are not taken for share results.
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        // sdkInit applies the game's language to the core service, which outlives this test
        ((MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class)).language = null;
    }

    /** the share result the game got */
    private static JSONObject shareResult() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (UnityPlayer.messages) {
            // The message list is the failure text, so an unexpected count shows what the game
            // actually received.
            assertEquals(UnityPlayer.messages.toString(), 1, UnityPlayer.messages.size());
            // Each message is a target and a JSON body separated by the first space; a split limit
            // of 2 keeps spaces inside the JSON intact. remove(0) consumes the message, so the
            // next call sees only newer ones.
            JSONObject result = new JSONObject(UnityPlayer.messages.remove(0).split(" ", 2)[1]);
            assertEquals("socialShareResult", result.getString("other_msg_type"));
            return result;
        }
    }

    /** the content that went to the system share sheet */
    private Intent sharedThroughTheSystem() {
        // The shared content is wrapped in a chooser, and the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void callShareSendsTextLinkAndImageToTheSystemShareSheet() throws Exception {
        activity.CallShare("{\"share_platform\":\"15\",\"share_type\":\"0\",\"share_info_title\":\"come play\"}");
        assertEquals("come play", sharedThroughTheSystem().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("10000", shareResult().getString("code"));

        // Type 3 joins title, content and target URL with newlines into one text extra.
        activity.CallShare("{\"share_platform\":\"15\",\"share_type\":\"3\",\"share_info_title\":\"come play\","
                + "\"share_info_content\":\"now\",\"share_target_url\":\"https://game.example/\"}");
        assertEquals("come play\nnow\nhttps://game.example/", sharedThroughTheSystem().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("10000", shareResult().getString("code"));

        // A one-byte temp file is enough to build a file URI; the test compares only the type and
        // the stream URI.
        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), new byte[]{1});
        activity.CallShare("{\"share_platform\":\"15\",\"share_type\":\"1\",\"share_img_local_url\":\"" + image + "\"}");
        Intent sent = sharedThroughTheSystem();
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("10000", shareResult().getString("code"));
    }

    @Test
    public void socialShareToATargetAppThatIsMissingFails() throws Exception {
        activity.CallDoAnyFunction("socialShare", "{\"share_platform\":\"10\",\"share_type\":\"0\",\"share_info_title\":\"come play\"}");
        JSONObject result = shareResult();
        assertEquals("10002", result.getString("code"));
        assertEquals("whatsapp app not installed", result.getString("message"));
        // No activity starts when the target package is not installed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aShareWithoutPlatformOrCallbackFailsWithoutACrash() throws Exception {
        activity.CallShare("{\"share_platform\":\"99\",\"share_type\":\"0\",\"share_info_title\":\"come play\"}");
        assertEquals("10002", shareResult().getString("code")); // no such app

        TTShareModel model = new TTShareModel(); // no event callback: only this channel's refusal, logged
        model.setShareType(TTShareItemType.SYSTEM);
        // This passes with no assertion: it only has to return without throwing.
        Rocket.getInstance().getComponent(IShareService.class).shareContentBehind(activity, model, false);
    }

    @Test
    public void theTargetAppsAnswerComesBackThroughOnActivityResult() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering the package makes the target app look installed, so the share goes to it
        // directly through startActivityForResult.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.CallShare("{\"share_platform\":\"10\",\"share_type\":\"0\",\"share_info_title\":\"come play\"}");
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.whatsapp", sent.intent.getPackage());
        assertEquals("come play", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(Looper.getMainLooper()).idle();
        // No result reaches the game until the target app answers.
        assertEquals(0, UnityPlayer.messages.size());

        // Delivering RESULT_OK to the activity yields the success code.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals("10000", shareResult().getString("code"));
    }
}
