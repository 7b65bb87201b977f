package com.quanetra.plugin.oceanbyted;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.quanetra.plugin.oceansdk.BaseMainActivity;
import com.quanetra.plugin.oceansdk.ONotify;
import com.unity3d.player.Driver;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import g.main.MainInternalService;
import standin.StandInServer;

/** What the job tests share: the game's activity as the engine starts it, and what reached the game. */
public abstract class Game {
    protected BaseMainActivity activity;

    @Before
    public void startGame() {
        StandInServer.start();
        OceanBonjour.initStep = 0; // a new start of the game
        activity = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear(); // an earlier test's late answers
        }
    }

    @After
    public void languageBack() {
        // sdkInit applies the game's language to the core service, which outlives this test
        ((MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class)).language = null;
    }

    /** the engine's setupBonjour, settled */
    protected void start() throws Exception {
        activity.setupBonjour(OceanBonjour.Instance());
        sent();
    }

    /** the looper and the activities the program starts, as the driver runs them */
    protected static void settle() throws Exception {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (Driver.Script.startActivities());
    }

    /** settles, then takes the messages to the game object, by other_msg_type (else method) */
    protected static Map<String, JSONObject> sent() throws Exception {
        settle();
        Map<String, JSONObject> byType = new HashMap<>();
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                String[] parts = message.split(" ", 2);
                assertTrue(message, parts[0].startsWith(ONotify.GAME_OBJECT + "."));
                JSONObject json = new JSONObject(parts[1]);
                byType.put(json.optString("other_msg_type", parts[0].substring(ONotify.GAME_OBJECT.length() + 1)), json);
            }
            UnityPlayer.messages.clear();
        }
        return byType;
    }

    /** settles until the game got a message of that type (10 s at most); takes it */
    protected static JSONObject await(String type) throws Exception {
        for (int i = 0; i < 200; i++) {
            JSONObject message = sent().get(type);
            if (message != null) {
                return message;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the game got no " + type);
    }

    protected static boolean serverGot(String prefix, String... texts) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String line : StandInServer.received(prefix)) {
                boolean all = true;
                for (String text : texts) {
                    all &= line.contains(text);
                }
                if (all) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }
}
