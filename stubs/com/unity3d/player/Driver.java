/*
 * Stand-in for the Unity engine's calls (not the engine): hosts the game's activity under
 * Robolectric, starts the stand-in server, and plays a script of the engine's calls, one a line
 * (a file named as the first argument, else standard input):
 *   CallXxx [argument to end of line]   the BaseMainActivity method (CallDoAnyFunction: <name> <params>)
 *   setupBonjour                        the SDK plug-in's set-up
 *   bridge <Name> <method> <json>       a React Native bridge call (answers and events: "[bridge] ...")
 *   push <json>                         a push delivered to the device ({"openUrl":..,"ext":..})
 *   back                                presses back on the last activity the program started
 *   wait <ms>                           lets that much time pass
 * After each line it lets the work settle and prints each return value ("[return] ..."), each
 * message to the game ("[game] ...", printed by UnityPlayer) and each exception ("[exception] ...").
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quanetra.plugin.oceanbyted.OceanBonjour;
import com.quanetra.plugin.oceansdk.BaseMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import standin.PushService;
import standin.RNService;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

public class Driver {
    private static final String SCRIPT = "driver.script";

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty(SCRIPT, args[0]); // Robolectric loads Script in a class loader of its own
        }
        Result result = JUnitCore.runClasses(Script.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[error] " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1); // OkHttp's threads linger
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Script {
        private BaseMainActivity activity;
        private static ActivityController<? extends Activity> last; // the last activity the program started

        @BeforeClass
        public static void startServer() {
            StandInServer.start(); // before the Application starts the SDK, whose modules call it
        }

        @Test
        public void run() throws Exception {
            activity = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
            settle(0);
            String path = System.getProperty(SCRIPT);
            try (BufferedReader in = path == null ? new BufferedReader(new InputStreamReader(System.in))
                    : Files.newBufferedReader(Paths.get(path))) {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    System.out.println("> " + line);
                    try {
                        play(line);
                        settle(0);
                        while (startActivities()) {
                            settle(0);
                        }
                    } catch (InvocationTargetException e) {
                        System.out.println("[exception] " + e.getCause());
                    } catch (Exception e) {
                        System.out.println("[exception] " + e);
                    }
                }
            }
        }

        private void play(String line) throws Exception {
            String[] parts = line.split(" ", 2);
            String name = parts[0];
            String arg = parts.length > 1 ? parts[1] : null;
            if (name.equals("wait")) {
                settle(Long.parseLong(arg.trim()));
            } else if (name.equals("setupBonjour")) {
                activity.setupBonjour(OceanBonjour.Instance());
            } else if (name.equals("bridge")) {
                String[] call = arg.split(" ", 3);
                RNService.callBridge(call[0], call[1], call.length > 2 ? call[2] : null);
            } else if (name.equals("push")) {
                PushService.deliver(arg);
            } else if (name.equals("back")) {
                last.get().onBackPressed();
                if (last.get().isFinishing()) {
                    last.pause().stop().destroy();
                }
            } else {
                call(name, arg);
            }
        }

        /** the activity's method of that name taking no argument, one (String, boolean, int) or two Strings */
        private void call(String name, String arg) throws Exception {
            int count = arg == null ? 0 : name.equals("CallDoAnyFunction") ? 2 : 1;
            for (Method m : BaseMainActivity.class.getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (!m.getName().equals(name) || types.length != count) {
                    continue;
                }
                Object[] values = new Object[count];
                if (count == 2) {
                    String[] two = arg.split(" ", 2);
                    values[0] = two[0];
                    values[1] = two.length > 1 ? two[1] : "";
                } else if (count == 1) {
                    values[0] = types[0] == boolean.class ? (Object) Boolean.parseBoolean(arg)
                            : types[0] == int.class ? (Object) Integer.parseInt(arg) : arg;
                }
                Object result = m.invoke(activity, values);
                if (m.getReturnType() != void.class) {
                    System.out.println("[return] " + result);
                }
                return;
            }
            throw new NoSuchMethodException(name + " with " + count + " argument(s)");
        }

        /**
         * Android's part, which Robolectric leaves out: creates the activities the program started and
         * answers their permission requests as the app's grants stand. False when none was started.
         */
        public static boolean startActivities() throws ClassNotFoundException {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null || intent.getComponent() == null) {
                return intent != null;
            }
            last = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
            Activity page = last.get();
            ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
            if (request != null) {
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = page.checkSelfPermission(request.requestedPermissions[i]);
                }
                page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            return true;
        }

        /** idles the main looper, letting ms pass, then until nothing has run for a while */
        private static void settle(long ms) throws InterruptedException {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            long step = 20;
            for (long passed = 0; passed < ms; passed += step) {
                looper.idleFor(Duration.ofMillis(step));
                Thread.sleep(step);
            }
            long quiet = 0;
            while (quiet < 300) {
                if (!looper.isIdle()) {
                    looper.idle();
                    quiet = 0;
                }
                Thread.sleep(step);
                quiet += step;
            }
        }
    }
}
