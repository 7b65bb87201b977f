/*
 * Stand-in for the Unity engine's player view (not the engine): a plain FrameLayout, and
 * UnitySendMessage, through which the Android side talks to the game's scripts, prints each message
 * and keeps it for the driver and the tests.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** every message sent to the game, as "gameObject.method message" */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("[game] " + line);
    }
}
