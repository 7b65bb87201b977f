package com.quanetra.plugin.oceansdk;

import android.util.Log;

/** The plug-in's log: a line is written when its level is at least curLogLevel. */
public class OLog {
    private static final String TAG = "OceanSdk";
    public static int curLogLevel = Log.ERROR;

    public static void e(String msg) {
        if (curLogLevel <= Log.ERROR) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (curLogLevel <= Log.INFO) {
            Log.i(TAG, msg);
        }
    }
}
