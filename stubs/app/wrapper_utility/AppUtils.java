/*
 * Small working replacement for the utility wrapper's app helpers (outside code no registry
 * serves): asks the device's ActivityManager whether the app's process is in the foreground.
 */
package app.wrapper_utility;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppForeground(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName != null && process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
