package com.bytedance.ttgame.sdk.module.utils;

import android.app.Application;
import android.content.Context;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** whether this process is the app's main one (named as the package); false without a context */
    public static boolean isInMainProcess(Context context) {
        return context != null && context.getPackageName().equals(Application.getProcessName());
    }
}
