/*
 * Shows an exit confirmation dialog over a game activity.
 */
package com.quanetra.plugin.nativeutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class SystemUtil {
    /** Asks whether to leave the game; OK finishes the activity, Cancel keeps playing. */
    public static void showExitConfirm(final Activity activity) {
        // The caller may be on any thread. The dialog is built and shown on the activity's UI
        // thread, as Android view work requires.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("Exit the game?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // finish ends only this activity. Cancel has a null listener, so
                                // it just dismisses the dialog.
                                activity.finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }
}
