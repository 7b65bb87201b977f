/*
 * Static helpers for the plugin: whether the app was built debuggable, reading an asset or a file
 * under the app's data directory as UTF-8 text, and a per-install UUID kept in the "oceansdk"
 * preferences. Both readers share readAll but differ on a missing source: the asset reader gives
 * "" and the file reader gives null.
 */
package com.quanetra.plugin.oceansdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OUtil {
    private static final String PREFS = "oceansdk";
    private static final String KEY_FLOW_UUID = "flow_uuid";

    public static boolean isApkDebugable(Context context) {
        // True when the debuggable flag is set in the installed application's info.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The text of an asset, "" when it is missing. */
    public static String getFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return readAll(in);
        } catch (IOException e) {
            OLog.i("no asset " + path);
            return "";
        }
    }

    /**
     * The text of a file under the app's persistent data path (the external files dir, else the
     * internal one), null when it is missing.
     */
    public static String getFromPersistentPath(Context context, String dir, String fileName) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is the fallback; dir is resolved under whichever root is chosen.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File file = new File(new File(root, dir), fileName);
        // A directory or an absent path gives null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            OLog.e(e.toString());
            return null;
        }
    }

    /** A UUID made on first use and kept for the install. */
    public static synchronized String getFlowUUID(Context context) {
        // The method is synchronized so two first calls can't each make and store a different id;
        // apply updates the in-memory preferences at once, so a later call reads the stored value
        // even before the disk write ends.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_FLOW_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_FLOW_UUID, uuid).apply();
        }
        return uuid;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream, ending the loop; decoding happens once on the whole
        // byte array, so a multi-byte UTF-8 character split across two buffers stays intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
