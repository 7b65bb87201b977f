/*
 * Builds outgoing chat messages of three kinds (text, image and voice), each as a content map plus
 * a numeric type code, with optional receiver, extension and mention fields. The image factory
 * checks that the local file exists, hashes it with MD5, fills a GMIMImage with the caller's sizes
 * and records the local path in localExt. getImagePath later reads that path back. The hash is
 * computed by streaming the file through MessageDigest and turning the digest bytes into lowercase
 * hex.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class GMIMSendMessage {
    public static final String TAG = "GMIMSendMessage";

    public String receiverSDKOpenID;
    public String receiverRoleID;
    public int messageType;
    public Map content;
    public Map<String, String> ext;

    public GMIMImage oImageInfo;
    public List<Long> mentionedUsers;
    public boolean bSkipRealSend;

    /**
     * Prefers the local path stored by constructImageMessage. If localExt is null or holds an
     * empty value under that key, it falls back to oImageInfo.originImageURL, which
     * constructImageMessage never sets, so the result may be null.
     */
    public String getImagePath() {
        String imagePath = null;
        if (localExt != null) {
            imagePath = localExt.get(EXT_KEY_LOCAL_IMAGE_PATH);
        }
        if (TextUtils.isEmpty(imagePath) && oImageInfo != null) {
            imagePath = oImageInfo.originImageURL;
        }
        return imagePath;
    }

    /**
     * Wraps the text under the "text" key, the key IMMessage.getTextFromContent reads back. A null
     * text is stored as is, and null is returned only if building the map throws.
     */
    public static GMIMSendMessage constructTextMessage(String sText) {
        Map msgContent = null;
        try {
            msgContent = new HashMap();
            msgContent.put("text", sText);
        } catch (Throwable t) {
            return null;
        }

        GMIMSendMessage msg = new GMIMSendMessage();
        msg.content = msgContent;
        msg.messageType = 10001;
        return msg;
    }

    /**
     * Returns null when the path is empty or names no existing file. Preview and thumbnail URLs
     * stay null and only their sizes are filled. The content map carries just the origin width and
     * height, under the keys IMMessage.getImgDataFromContent reads.
     */
    public static GMIMSendMessage constructImageMessage(String sOriginImageURL, int originWidth, int originHeight,
                                                        String sMimeType, String sImageFormat, int thumbImageWidth,
                                                        int thumbImageHeight, int priviewImageWidth,
                                                        int priviewImageHeight) {
        if (TextUtils.isEmpty(sOriginImageURL)) {
            return null;
        }

        File file = new File(sOriginImageURL);
        if (!file.exists()) {
            return null;
        }

        GMIMSendMessage msg = new GMIMSendMessage();
        GMIMImage img = new GMIMImage();

        //原图
        img.imageFormat = sImageFormat;
        img.mimeType = sMimeType;
        // Reads the whole file before the message is returned; null if it cannot be opened or
        // read.
        img.originMD5 = fileToMD5(sOriginImageURL);
        img.imageWidth = originWidth;
        img.imageHeight = originHeight;

        //预览图
        img.previewImageWidth = priviewImageWidth;
        img.previewImageHeight = priviewImageHeight;

        //缩略图
        img.thumbImageWidth = thumbImageWidth;
        img.thumbImageHeight = thumbImageHeight;

        msg.oImageInfo = img;

        Map msgContent = new HashMap();
        try {
            msgContent.put("GMImageWidth", originWidth);
            msgContent.put("GMImageHeight", originHeight);
        } catch (Throwable t) {
        }
        msg.content = msgContent;
        msg.messageType = 10003;
        // The path goes into localExt, not ext, under a private key, so that getImagePath can find
        // it.
        msg.localExt = new HashMap<>();
        msg.localExt.put(EXT_KEY_LOCAL_IMAGE_PATH, sOriginImageURL);
        return msg;
    }

    /**
     * Stores the voice id under "GMVoiceID", the key IMMessage.getVoiceIdFromContent reads back.
     */
    public static GMIMSendMessage constructVoiceMessage(String sVoiceID) {
        Map msgContent = null;
        try {
            msgContent = new HashMap();
            msgContent.put("GMVoiceID", sVoiceID);
        } catch (Throwable t) {
            return null;
        }

        GMIMSendMessage msg = new GMIMSendMessage();
        msg.content = msgContent;
        msg.messageType = 20000;
        return msg;
    }

    /**
     * Streams the file in 1024-byte chunks into an MD5 digest. Any failure, including a missing
     * file or an unavailable algorithm, yields null. The stream is closed in finally, and an error
     * while closing is ignored.
     */
    private static String fileToMD5(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // read returns -1 at end of stream, which ends the loop. A zero-length read is skipped
            // rather than fed to the digest.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }
            byte[] md5Bytes = digest.digest();
            return convertHashToString(md5Bytes);
        } catch (Throwable t) {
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

        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps exactly two and a
            // leading zero survives: byte 0x0A becomes 0x10A, then "10a", then "0a". Sixteen MD5
            // bytes give 32 characters.
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal.toLowerCase();
    }

    private static final String EXT_KEY_LOCAL_IMAGE_PATH = "a:im_local_image_path";
    public Map<String, String> localExt;
}
