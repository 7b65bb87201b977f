/*
 * Tracks whether the app is in the background and tells the WsConnectionHelper singleton about
 * each change. register stores the application, sets the flag from a live foreground check and
 * then installs activity callbacks. onActivityStarted and onActivityStopped check again and flip
 * the flag only when the result disagrees with the stored value. The static flag is read by the
 * polling code through isBackground.
 */
package app.optional.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.wrapper_utility.AppUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

public class AppLifecycleHelper {
    /**
     * Stays false until register runs, so before that every caller sees the app as foreground.
     */
    private static boolean isBackground = false;
    private static Application application;

    public static boolean isBackground() {
        return isBackground;
    }

    /**
     * Uses the stored application first and falls back to the main internal service's app context.
     * A missing context or any exception from the check counts as not in the foreground.
     */
    private static boolean isAppForeground() {
        Context context = AppLifecycleHelper.application;
        if (context == null) {
            context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        }
        if (context == null) {
            ImLogger.logError("LifecycleHelper check isAppForeground, context is null");
            return false;
        }
        try {
            return AppUtils.isAppForeground(context, context.getPackageName());
        } catch (Throwable e) {
            ImLogger.logErrorWithException("LifecycleHelper check isAppForeground", e);
        }
        return false;
    }

    public static void register(Application application) {
        AppLifecycleHelper.application = application;
        // Setting the flag from a live check keeps the first start or stop callback from reporting
        // a transition that never happened.
        isBackground = !isAppForeground();
        ImLogger.logDebug("LifecycleHelper register, sIsBackground:" + isBackground + ", application:" + application);
        // With a null application the flag is still set but no callbacks are installed, so it
        // never changes afterwards.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // Example: two activities stop, then one starts. Only the first stop that
                    // finds the app gone flips the flag, and this start fires onBackForeground
                    // once.
                    if (isBackground && isAppForeground()) {
                        isBackground = false;
                        ImLogger.logDebug("LifecycleHelper onBackForeground");
                        WsConnectionHelper.getInstance().onBackForeground();
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    if (!isBackground && !isAppForeground()) {
                        isBackground = true;
                        ImLogger.logDebug("LifecycleHelper onGoBackground");
                        WsConnectionHelper.getInstance().onGoBackground();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity,
                                                        @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                }
            });
        }
    }
}
