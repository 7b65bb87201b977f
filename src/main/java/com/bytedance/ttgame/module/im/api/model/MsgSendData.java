/*
 * Builds outgoing chat message payloads. Each static factory encodes its input as a JSON string in
 * content and pairs it with a numeric msgType. The image factory also checks that the file exists,
 * reads its size, hashes it with MD5 and wraps it in a single IMAttachment. The richer image
 * overloads call the one-argument form and then set the mention, extra-map and upload-listener
 * fields on its result. When that form returns null, they pass the null straight back.
 */
package com.bytedance.ttgame.module.im.api.model;

import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSendData {
    public static final String TAG = "MsgSendData";
    public int msgType;
    public String content;
    public List<Long> mentionedUsers;
    public List<IMAttachment> imAttachments;
    public Map<String,String> ext;
    public Map<String,String> localExt;
    public String receiverSDKOpenId;
    public String receiverRoleId;
    public MediaMsgUploadListener mediaMsgUploadListener;
    public boolean skipRealSend;

    public MsgSendData() {

    }

    public MsgSendData(int msgType, String content, List<Long> mentionedUsers) {
        // Leaves attachments, the extra map and the upload listener null; the text, voice and
        // emoticon factories build through this form.
        this(msgType, content, mentionedUsers, null, null, null);
    }

    /**
     * Stores the given lists and maps by reference, so later changes the caller makes to them show
     * up in this object; localExt, the receiver ids and skipRealSend keep their defaults.
     */
    public MsgSendData(int msgType, String content, List<Long> mentionedUsers, List<IMAttachment> imAttachments, Map<String, String> ext, MediaMsgUploadListener listener) {
        this.msgType = msgType;
        this.content = content;
        this.mentionedUsers = mentionedUsers;
        this.imAttachments = imAttachments;
        this.ext = ext;
        this.mediaMsgUploadListener = listener;
    }

    /**
     * Wraps the text as a single "text" entry, so "hi" gives content {"text":"hi"} with msgType
     * 10001; returns null only if the JSON put throws.
     */
    public static MsgSendData constructSendTextMsgData(String text, List<Long> mentionedUsers) {
        JSONObject data = new JSONObject();
        try {
            data.put("text", text);
        } catch (JSONException exception) {
            return null;
        }
        String extra = data.toString();
        return new MsgSendData(10001, extra, mentionedUsers);
    }

    public static MsgSendData constructSendTextMsgData(String text) {
        return constructSendTextMsgData(text, null);
    }

    /**
     * Same shape as the text factory but keyed GMVoiceID with msgType 20000; the voice id is
     * stored as given, not looked up.
     */
    public static MsgSendData constructSendVoiceMsgData(String GMVoiceID, List<Long> mentionedUsers) {
        JSONObject data = new JSONObject();
        try {
            data.put("GMVoiceID", GMVoiceID);
        } catch (JSONException exception) {
            return null;
        }
        String extra = data.toString();
        return new MsgSendData(20000, extra, mentionedUsers);
    }

    public static MsgSendData constructSendVoiceMsgData(String GMVoiceID) {
        return constructSendVoiceMsgData(GMVoiceID, null);
    }

    /**
     * Copies every entry of the raw map into the JSON content, so the map's keys decide the
     * payload; mentions stay null and msgType is 20001.
     */
    public static MsgSendData constructEmoticonMsgData(Map emoticonMap) {
        JSONObject data = new JSONObject(emoticonMap);
        String extra = data.toString();
        return new MsgSendData(20001, extra, null);
    }

    /**
     * Builds the base image message first and returns null when that fails; otherwise it
     * overwrites mentionedUsers, the message-level ext (separate from the attachment's own ext
     * map) and the listener, even with nulls.
     */
    public static MsgSendData constructSendImgMsgData(ImgSendData imgSendData, List<Long> mentionedUsers, Map<String,String> ext, MediaMsgUploadListener listener) {
        MsgSendData msgSendData = constructSendImgMsgData(imgSendData);
        if (msgSendData == null) {
            return null;
        } else {
            msgSendData.mentionedUsers = mentionedUsers;
            msgSendData.ext = ext;
            msgSendData.mediaMsgUploadListener = listener;
            return msgSendData;
        }
    }

    public static MsgSendData constructSendImgMsgData(ImgSendData imgSendData, MediaMsgUploadListener listener) {
        return constructSendImgMsgData(imgSendData, null, null, listener);
    }

    public static MsgSendData constructSendImgMsgData(ImgSendData imgSendData) {
        // Returns null for missing data, an empty path or a path with no file, before any
        // attachment is built.
        if (imgSendData == null || TextUtils.isEmpty(imgSendData.path)) {
            return null;
        }
        File file = new File(imgSendData.path);
        if (!file.exists()) {
            return null;
        }
        IMAttachment imAttachment = new IMAttachment();
        imAttachment.type = imgSendData.type;
        // length is the file size in bytes at build time; later changes to the file are not
        // reflected.
        imAttachment.length = file.length();
        imAttachment.localPath = imgSendData.path;
        imAttachment.mimeType = imgSendData.mimeType;
        // The hash is null if the file can't be read, and the message is still built with it.
        imAttachment.hash = fileToMD5(imgSendData.path);
        imAttachment.displayType = "media";
        Map<String, String> ext = new HashMap<>();
        // Attachment metadata is stored as strings, so a thumbWidth of 120 becomes "120".
        ext.put("s:file_ext_key_need_encrypt", "0");
        ext.put("s:file_ext_key_type", "file_ext_value_type_image");
        ext.put("s:file_ext_key_thumb_width", String.valueOf(imgSendData.thumbWidth));
        ext.put("s:file_ext_key_thumb_height", String.valueOf(imgSendData.thumbHeight));
        ext.put("s:file_ext_key_preview_width", String.valueOf(imgSendData.previewWidth));
        ext.put("s:file_ext_key_preview_height", String.valueOf(imgSendData.previewHeight));
        imAttachment.ext = ext;
        // singletonList is immutable: adding a second attachment to this list throws
        // UnsupportedOperationException, so replace the list instead.
        List<IMAttachment> imAttachments = Collections.singletonList(imAttachment);
        JSONObject data = new JSONObject();
        try {
            // content carries the full-size dimensions, e.g.
            // {"GMImageWidth":1080,"GMImageHeight":1920}, while preview and thumbnail sizes go in
            // the attachment ext.
            data.put("GMImageWidth", imgSendData.realWidth);
            data.put("GMImageHeight", imgSendData.realHeight);
        } catch (Exception e) {
            return null;
        }
        String extra = data.toString();
        MsgSendData msgSendData = new MsgSendData();
        msgSendData.msgType = 10003;
        msgSendData.content = extra;
        msgSendData.imAttachments = imAttachments;
        return msgSendData;
    }

    /**
     * Input for the image factory; path must be non-empty and name an existing file, and the other
     * fields are copied as they are, with ints defaulting to 0.
     */
    public static class ImgSendData {
        public String path;
        public String type;
        public String mimeType;
        public int realWidth;
        public int realHeight;
        public int previewWidth;
        public int previewHeight;
        public int thumbWidth;
        public int thumbHeight;
    }

    /**
     * Streams the file in 1024-byte chunks so it is never loaded whole; any failure (open, read,
     * no MD5 provider) yields null, and the stream is closed in finally with close errors ignored.
     */
    private static String fileToMD5(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // The loop ends when read returns -1 at end of file; the > 0 check keeps that final -1
            // from reaching update.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            byte[] md5Bytes = digest.digest();
            return convertHashToString(md5Bytes);
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {

                }
            }
        }
    }

    private static String convertHashToString(byte[] md5Bytes) {
        if (md5Bytes == null) {
            return null;
        }
        StringBuilder returnVal = new StringBuilder();
        for (byte md5Byte : md5Bytes) {
            // Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair: byte
            // 0x0a gives 266, then "10a", then "0a"; byte -1 masks to 255, giving "1ff" then "ff".
            // A 16-byte MD5 thus yields 32 characters.
            returnVal.append(Integer.toString((md5Byte & 0xff) + 0x100, 16).substring(1));
        }
        return returnVal.toString().toLowerCase();
    }

}
