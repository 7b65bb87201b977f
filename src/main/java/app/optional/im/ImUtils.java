/*
 * Static helpers for the IM module: locale and region lookup, lenient JSON and number parsing,
 * conversation checks, message extras, and copying a content Uri into the app cache. The extras
 * helpers add keys only when ImManager.needShark is set. addMessageExtras first calls
 * addCommonExtras for the sender-side keys and then adds the receiver-side keys. copyFileToSandbox
 * takes its target name from getFileName and its bytes from copyStream, and turns any error into a
 * null path.
 */
package app.optional.im;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ImUtils {

    public static String getCurrentLanguage() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getCurrentLanguage();
    }

    /**
     * Falls back to the default locale's country when the location service is missing or returns
     * no location. A non-null Location's country code is returned as it is, even if null or empty.
     */
    public static String getCountryCode(Context context) {
        ILocationCommonService api = ModuleManager.INSTANCE.getService(ILocationCommonService.class);

        Location locationInfo;
        if (api != null) {
            locationInfo = api.getLocationInfo(context);
        } else {
            locationInfo = null;
        }

        if (locationInfo == null) {
            ImLogger.logError("LocationCommon.getLocationInfoFromSp(context) == null");
            return Locale.getDefault().getCountry();
        }

        return locationInfo.getCountryCode();
    }

    /**
     * Any parse or type error is logged and returns null, so callers cannot tell bad JSON from a
     * JSON null.
     */
    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        try {
            return JsonHelper.gson.fromJson(jsonStr, clazz);
        } catch (Throwable e) {
            ImLogger.logErrorWithException("fromJson failed:", e);
            return null;
        }
    }

    /**
     * A serialization failure yields an empty string instead of an exception.
     */
    public static String toJson(Object object) {
        try {
            return JsonHelper.gson.toJson(object);
        } catch (Throwable e) {
            ImLogger.logErrorWithException("toJson failed:", e);
            return "";
        }
    }

    /**
     * 将string转换为long类型
     */
    public static long parseLong(String src) {
        // Example: null and "" give 0 and "42" gives 42. "abc" and "99999999999999999999", which
        // overflows, also give 0, so a result of 0 is ambiguous.
        long value = 0;
        if (TextUtils.isEmpty(src)) {
            return value;
        }
        try {
            value = Long.parseLong(src);
        } catch (Throwable ignored) {
        }
        return value;
    }

    /**
     * 将string转换为int类型
     */
    public static int parseInt(String src) {
        // Follows the same rules as parseLong; "3000000000" is out of int range and yields 0.
        int value = 0;
        if (TextUtils.isEmpty(src)) {
            return value;
        }
        try {
            value = Integer.parseInt(src);
        } catch (Throwable ignored) {
        }
        return value;
    }

    // ----------- ImConversation utils
    public static boolean isGroupConversation(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        int type = conversation.getConversationType();
        // Both group kinds count as a group; every other type, and a null conversation, do not.
        return type == ImConstants.ConversationType.GROUP_CHAT
                || type == ImConstants.ConversationType.LARGE_GROUP_CHAT;
    }

    public static long getUidFromConversationId(String conversationId) {
        // -1 marks a conversation id that could not be parsed.
        long uid = -1;
        try {
            uid = ConversationIdUtils.getUid(conversationId);
        } catch (Throwable e) {
            ImLogger.logErrorWithException("getUidFromConversationId", e);
        }
        return uid;
    }

    public static String conversationToString(ImMessage message) {
        if (message == null) {
            return null;
        }

        return "cid:"
                + message.getConversationId()
                + ", uuid:"
                + message.getUuid();
    }

    /**
     * Fills only keys that are absent, so caller-supplied extras always win. Never returns null;
     * without ImManager.needShark the map comes back untouched.
     */
    public static Map<String, String> addMessageExtras(Map<String, String> extras, int conversationType, String roleId, String openId) {
        if (null == extras) {
            extras = new HashMap<>();
        }

        if (!ImManager.needShark) {
            return extras;
        }

        extras = addCommonExtras(extras);

        // Example: a PRIVATE_CHAT message with no preset type gets "203". A type that matches none
        // of the four branches leaves the key unset.
        if (!extras.containsKey("a:im_shark_msg_type")) {
            String msgType = null;
            if (conversationType == ImConstants.ConversationType.PRIVATE_CHAT) {
                msgType = "203";
            } else if (conversationType == ImConstants.ConversationType.CHANNEL_CHAT) {
                msgType = "202";
            } else if (conversationType == ImConstants.ConversationType.LARGE_GROUP_CHAT
                    || conversationType == ImConstants.ConversationType.GROUP_CHAT) {
                msgType = "201";
            }

            if (msgType != null) {
                extras.put("a:im_shark_msg_type", msgType);
            }
        }

        // A null roleId or openId leaves its key absent instead of storing null.
        if (!extras.containsKey("a:im_shark_recv_role_id") && roleId != null) {
            extras.put("a:im_shark_recv_role_id", roleId);
        }
        if (!extras.containsKey("a:im_shark_recv_open_id") && openId != null) {
            extras.put("a:im_shark_recv_open_id", openId);
        }

        return extras;
    }

    public static Map<String, String> addCommonExtras(Map<String, String> extras) {
        // Checked before the null check, so a null map is returned as null without
        // ImManager.needShark.
        if (!ImManager.needShark) {
            return extras;
        }

        if (null == extras) {
            extras = new HashMap<>();
        }

        if (!extras.containsKey("a:im_shark_sender_open_id")) {
            // Stores whatever getUniqueId returns, including null.
            String openId = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId();
            extras.put("a:im_shark_sender_open_id", openId);
        }

        // The server id comes from ImManager.serverId and the sender role id from
        // ImManager.senderRoleId.
        if (!extras.containsKey("a:im_shark_server_id")) {
            extras.put("a:im_shark_server_id", ImManager.serverId);
        }

        if (!extras.containsKey("a:im_shark_sender_role_id")) {
            extras.put("a:im_shark_sender_role_id", ImManager.senderRoleId);
        }

        if (!extras.containsKey("a:im_shark_language_code")) {
            extras.put("a:im_shark_language_code", getCurrentLanguage());
        }

        // The region comes from getCountryCode with the connection manager's context, so a missing
        // location falls back to the device locale.
        if (!extras.containsKey("a:im_shark_region_iso")) {
            ImConnectionManager manager = ImConnectionManager.getInstance();
            String regionIso = getCountryCode(manager.getContext());
            extras.put("a:im_shark_region_iso", regionIso);
        }

        return extras;
    }

    public static String getFileName(Context context, Uri uri) {
        // The timestamped name survives only when the query throws or returns no cursor.
        String fileName = "tmp_" + System.currentTimeMillis();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int normalFileIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                // An empty cursor or a missing display-name column makes getString throw. That
                // exception is caught below, so the timestamped name is kept.
                cursor.moveToFirst();
                fileName = cursor.getString(normalFileIdx);
            }
        } catch (Throwable e) {
            ImLogger.logErrorWithException("getFileName", e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileName;
    }

    public static long copyStream(InputStream input, OutputStream output) {
        // Uses a default buffer of 8024 bytes.
        return copyStream(input, output, 8024);
    }

    /**
     * Returns the total bytes copied and leaves both streams open. Example: 20000 bytes with the
     * default buffer are written as 8024, 8024 and 3952.
     */
    public static long copyStream(InputStream input, OutputStream output, int bufferSize) {
        long count = 0;
        int read;
        byte[] b = new byte[bufferSize];
        try {
            while (-1 != (read = input.read(b))) {
                output.write(b, 0, read);
                count += read;
            }
        } catch (IOException e) {
            // An IOException leaves through sneakyThrow unchecked. sneakyThrow never returns; the
            // throw keyword only ends this path without a return value.
            throw sneakyThrow(e);
        }


        return count;
    }

    public static String copyFileToSandbox(Context context, Uri uri) {
        // Null inputs, a null descriptor and any exception during the copy all yield null.
        if (context == null || uri == null) {
            return null;
        }

        String oFileName = getFileName(context, uri);
        String path = null;
        // The descriptor and both streams are closed on every path.
        try (ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                // keep only the last path segment so the copy stays inside the cache dir
                File oFile = new File(context.getCacheDir(), new File(oFileName).getName());
                try (FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
                     FileOutputStream fileOutputStream = new FileOutputStream(oFile)) {
                    copyStream(fileInputStream, fileOutputStream);
                }

                // Assigned only after the copy completes, so a failed copy leaves path null.
                path = oFile.getPath();
            }
        } catch (Throwable e) {
            ImLogger.logErrorWithException("copyFileToSandbox", e);
            e.printStackTrace();
        }

        return path;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the checked exception is thrown unchanged.
        throw (T) thrown;
    }
}
