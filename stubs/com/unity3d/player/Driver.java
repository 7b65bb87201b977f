/*
 * Stand-in for the Unity engine's calls (not the engine): hosts the game's activity under
 * Robolectric, starts the stand-in server, and plays a script of the engine's calls, one a line
 * (a file named as the first argument, else standard input):
 *   CallXxx [argument to end of line]   the BaseMainActivity method (CallDoAnyFunction: <name> <params>)
 *   setupBonjour                        the SDK plug-in's set-up
 *   bridge <Name> <method> <json>       a React Native bridge call (answers and events: "[bridge] ...")
 *   push <json>                         a push delivered to the device ({"openUrl":..,"ext":..})
 *   back                                presses back on the dialog showing now, else on the last
 *                                       activity the program started
 *   press <button text>                 presses that button of the dialog showing now
 *   pick [file]                         the gallery or camera answers the pending pick with that image
 *                                       file (none: the user cancels)
 *   grant <permission>...               the user grants the app these permissions
 *   wait <ms>                           lets that much time pass
 * After each line it lets the work settle and prints each return value ("[return] ..."), each
 * message to the game ("[game] ...", printed by UnityPlayer), each exception ("[exception] ..."),
 * each dialog shown, once ("[dialog] <title> | <message> | <buttons>"), and each activity of another
 * app the program started ("[start] <action> <data> <package>"; the share sheet's data: the text shared).
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        private static BaseMainActivity activity;
        private static ActivityController<? extends Activity> last; // the last activity the program started
        /** the pages built: page, the activity that started it, the intent */
        private static final List<Object[]> pages = new ArrayList<>();
        /** a pick that a device app (gallery, camera) holds: its request and the activity waiting */
        private static Intent pendingPick;
        private static Activity pickStarter;
        /** the dialog last printed, while it shows */
        private static Dialog printed;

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
                        printDialog();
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
            } else if (name.equals("back") && dialog() != null) {
                dialog().onBackPressed();
            } else if (name.equals("press")) {
                press(arg.trim());
            } else if (name.equals("back")) {
                last.get().onBackPressed();
                if (last.get().isFinishing()) {
                    last.pause().stop().destroy();
                }
            } else if (name.equals("pick")) {
                pick(arg == null ? null : new File(arg.trim()));
            } else if (name.equals("grant")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(arg.trim().split("\\s+"));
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
            ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
            IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
            for (Object[] built : new ArrayList<>(pages)) { // a finished page's result to its starter
                Activity done = (Activity) built[0];
                if (done.isFinishing() && pages.remove(built)) {
                    try {
                        shadowOf((Activity) built[1]).receiveResult((Intent) built[2], shadowOf(done).getResultCode(),
                                shadowOf(done).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        continue;
                    }
                    return true;
                }
            }
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null || intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                if (intent != null && (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                        || Intent.ACTION_OPEN_DOCUMENT.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction()))) {
                    pendingPick = intent; // the gallery or the camera: the `pick` line answers
                    pickStarter = starter();
                } else if (intent != null) {
                    Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
                    System.out.println("[start] " + intent.getAction() + " " + (shown.getData() != null ? shown.getData()
                            : shown.getStringExtra(Intent.EXTRA_TEXT)) + " " + intent.getPackage());
                }
                return intent != null;
            }
            Activity starter = starter();
            last = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
            Activity page = last.get();
            pages.add(new Object[]{page, starter, intent});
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

        /** the activity that started the page seen now: the last page built still running, else the game's */
        private static Activity starter() {
            for (int i = pages.size() - 1; i >= 0; i--) {
                if (!((Activity) pages.get(i)[0]).isFinishing()) {
                    return (Activity) pages.get(i)[0];
                }
            }
            return activity;
        }

        /** the device app's answer to the pending pick: the image file (the camera writes it where asked), or cancel */
        public static void pick(File image) throws Exception {
            Intent request = pendingPick;
            pendingPick = null;
            if (request == null) {
                throw new IllegalStateException("no gallery or camera pick pending");
            }
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (image == null) {
                shadowOf(pickStarter).receiveResult(request, Activity.RESULT_CANCELED, null);
            } else if (output != null) {
                try (OutputStream out = pickStarter.getContentResolver().openOutputStream(output)) {
                    Files.copy(image.toPath(), out);
                }
                shadowOf(pickStarter).receiveResult(request, Activity.RESULT_OK, null);
            } else {
                shadowOf(pickStarter).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            }
        }

        /** the dialog showing now (the last one shown), or null */
        private static Dialog dialog() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }

        /** prints the dialog showing now once: its title, its message (a custom dialog's texts) and its buttons */
        private static void printDialog() {
            Dialog dialog = dialog();
            if (dialog != null && dialog != printed) {
                List<String> texts = new ArrayList<>();
                List<String> buttons = new ArrayList<>();
                for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                    (view instanceof Button ? buttons : texts).add(view.getText().toString());
                }
                String message = dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage())
                        : String.join(" ", texts);
                System.out.println("[dialog] " + shadowOf(dialog).getTitle() + " | " + message + " | " + String.join(", ", buttons));
            }
            printed = dialog;
        }

        /** clicks the button with that text of the dialog showing now */
        private static void press(String text) {
            Dialog dialog = dialog();
            if (dialog == null) {
                throw new IllegalStateException("no dialog showing");
            }
            for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                if (view instanceof Button && view.getText().toString().equals(text)) {
                    view.performClick();
                    return;
                }
            }
            throw new IllegalArgumentException("no button \"" + text + "\" on the dialog");
        }

        /** the views under view that show a text, in layout order */
        private static List<TextView> texts(View view, List<TextView> into) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
                into.add((TextView) view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
            return into;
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
