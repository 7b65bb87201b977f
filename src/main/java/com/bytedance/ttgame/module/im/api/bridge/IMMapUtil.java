/*
 * Converts between loosely typed maps, as carried across the bridge, and the IM model objects. The
 * getAs* readers pull one key out of a raw Map and return a fallback instead of throwing. The JSON
 * helpers coerce arbitrary values by serializing them and parsing them back into the wanted type.
 * The convert* methods flatten model objects into HashMaps with fixed string keys, or go the other
 * way to send data, image and count models. Every JSON step shares the single static Gson
 * instance, and no method depends on call order or on state other than that instance.
 */
package com.bytedance.ttgame.module.im.api.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.module.im.api.bridge.model.GMIMBroadCastRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMImage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSendMessage;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMBasicUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMBlockUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.MsgImgData;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMMapUtil {
    /**
     * Shared by every helper here; it is public and non-final, so replacing it changes parsing and
     * serialization for all of them at once.
     */
    public static Gson gson = new Gson();

    public static long getAsLong(@NonNull Map map, @NonNull String key) {
        return getAsLong(map, key, 0);
    }

    /**
     * A missing key returns the default. A present key whose value is null throws on unboxing, and
     * a non-numeric value such as the String "5" fails the cast; both land in the catch and also
     * return the default.
     */
    public static long getAsLong(@NonNull Map map, @NonNull String key, long deftLong) {
        try {
            if (!map.containsKey(key)) {
                return deftLong;
            }

            // Casting to Number rather than Long accepts values that Gson parsed as Double, but
            // fractions are truncated: 3.9 becomes 3.
            return ((Number) map.get(key)).longValue();
        } catch (Throwable throwable) {
            return deftLong;
        }
    }

    public static String getAsString(@NonNull Map map, @NonNull String key) {
        return getAsString(map, key, "");
    }

    /**
     * A key mapped to null returns null, not the default, because casting null to String succeeds.
     * A non-String value such as Integer 5 is not converted with toString; the failed cast returns
     * the default.
     */
    public static String getAsString(@NonNull Map map, @NonNull String key, String defString) {
        try {
            if (!map.containsKey(key)) {
                return defString;
            }

            return (String) map.get(key);
        } catch (Throwable throwable) {
            return defString;
        }
    }

    public static int getAsInt(@NonNull Map map, @NonNull String key) {
        return getAsInt(map, key, 0);
    }

    public static int getAsInt(@NonNull Map map, @NonNull String key, int defaultInt) {
        try {
            if (!map.containsKey(key)) {
                return defaultInt;
            }

            // Narrowing happens silently: a Long 3000000000 comes back as -1294967296, and 2.7
            // comes back as 2.
            return ((Number) map.get(key)).intValue();
        } catch (Throwable throwable) {
            return defaultInt;
        }
    }

    public static double getAsDouble(@NonNull Map map, @NonNull String key) {
        return getAsDouble(map, key, 0);
    }

    public static double getAsDouble(@NonNull Map map, @NonNull String key, double defaultDouble) {
        try {
            if (!map.containsKey(key)) {
                return defaultDouble;
            }

            return ((Number) map.get(key)).doubleValue();
        } catch (Throwable throwable) {
            return defaultDouble;
        }
    }

    public static Boolean getAsBool(@NonNull Map map, @NonNull String key) {
        return getAsBool(map, key, false);
    }

    /**
     * Returns a boxed Boolean, so a key mapped to null yields null and callers that unbox must
     * allow for it. The String "true" fails the cast and yields the default.
     */
    public static Boolean getAsBool(@NonNull Map map, @NonNull String key, Boolean defaultBoolean) {
        try {
            if (!map.containsKey(key)) {
                return defaultBoolean;
            }

            return (Boolean) map.get(key);
        } catch (Throwable throwable) {
            return defaultBoolean;
        }
    }

    /**
     * Takes one of three paths. A String is parsed as JSON text such as "[1,2]". A List is copied
     * element by element through Number, so [1.0, 2.0] from Gson becomes [1L, 2L]. Anything else
     * is round-tripped through JSON. A missing key reaches the last path with null, serializes to
     * "null" and parses back to null, not to an empty list.
     */
    public static List<Long> getAsLongList(@NonNull Map map, @NonNull String key) {
        try {
            Object obj =  map.get(key);
            Type type = new TypeToken<List<Long>>(){}.getType();
            if (obj instanceof String) {
                return gson.fromJson((String)obj, type);
            } else if (obj instanceof List) {
                List<Long> listIds = new ArrayList<>();
                List<Number> listObjs = (List<Number>) obj;
                // A null or non-Number element throws here, and the whole call then returns an
                // empty list.
                for (Number id : listObjs) {
                    listIds.add(id.longValue());
                }
                return listIds;
            } else {
                return gson.fromJson(gson.toJson(obj), type);
            }
        } catch (Throwable throwable) {
            // On failure this returns an empty list, while the sibling readers below return null.
            return new ArrayList<>();
        }
    }

    /**
     * Follows the same String-or-round-trip scheme as getAsObj, with the value type fixed to
     * String. Any parse failure, or a missing key, yields null rather than an empty map.
     */
    public static Map<String, String> getAsMap(@NonNull Map map, @NonNull String key) {
        try {
            Object obj =  map.get(key);
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            if (obj instanceof String) {
                return gson.fromJson((String)obj, type);
            } else {
                return gson.fromJson(gson.toJson(obj), type);
            }
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * A String value is treated as JSON text to parse. Any other value, including a Map built by
     * Gson or by the bridge, is first written out as JSON and then read into the target class,
     * which maps map keys onto field names.
     */
    public static <T> T getAsObj(@NonNull Map data, @NonNull String key, @NonNull Class<T> clazz) {
        try {
            Object obj = data.get(key);
            if (obj instanceof String) {
                return gson.fromJson((String)obj, clazz);
            } else {
                return gson.fromJson(gson.toJson(obj), clazz);
            }
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * The same as the Class overload, but takes a full generic Type, so that parameterized targets
     * such as lists keep their element type.
     */
    public static <T> T getAsObj(@NonNull Map data, @NonNull String key, @NonNull Type type) {
        try {
            Object obj = data.get(key);
            if (obj instanceof String) {
                return gson.fromJson((String)obj, type);
            } else {
                return gson.fromJson(gson.toJson(obj), type);
            }
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Round-trips through JSON, so the result holds Gson's own map and list types. Numbers come
     * back as Double, so an int field 7 returns as 7.0, which is why the getAs* readers cast to
     * Number.
     */
    public static Map toMap(@NonNull Object obj) {
        try {
            return gson.fromJson(gson.toJson(obj), Map.class);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Works like toMap, but the JSON must describe an array; an object input fails and returns
     * null.
     */
    public static List toList(@NonNull Object obj) {
        try {
            return gson.fromJson(gson.toJson(obj), List.class);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * A null or malformed input string yields null instead of an exception.
     */
    public static <T> T fromJson(String jsonStr, Class<T> objType) {
        try {
            return gson.fromJson(jsonStr, objType);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static <T> T fromJson(String jsonStr, Type typeOfT) {
        try {
            return gson.fromJson(jsonStr, typeOfT);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * A null source serializes to the text "null" rather than returning null; null is returned
     * only when serialization throws.
     */
    public static String toJson(Object src) {
        try {
            return gson.toJson(src);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Returns null for null input, so callers can place the result straight into another map.
     */
    public static Map convertBlockUserInfo(IMBlockUserInfo blockUserInfo) {
        if (blockUserInfo == null) {
            return null;
        }
        Map blockInfoDict = new HashMap();
        blockInfoDict.put("createAt", blockUserInfo.createTime);
        blockInfoDict.put("userID", blockUserInfo.userId);
        return blockInfoDict;
    }

    /**
     * Stores count under the key "counter". The List overload of convert below reads "counter"
     * back into count, so the two key names must stay in step.
     */
    public static Map convertBroadCastRet(IMConversationUserCount broadCastRet) {
        if (broadCastRet == null) {
            return null;
        }
        Map broadcastResultDict = new HashMap();
        broadcastResultDict.put("conversationShortId", broadCastRet.conversationShortId);
        broadcastResultDict.put("conversationType", broadCastRet.conversationType);
        broadcastResultDict.put("counter", broadCastRet.count);
        return broadcastResultDict;
    }

    public static Map convertMember(IMMember member) {
        if (member == null) {
            return null;
        }
        Map conversationDict = new HashMap();
        conversationDict.put("userID", member.uid);
        conversationDict.put("belongingConversationIdentifier", member.conversationId);
        conversationDict.put("sortOrder", member.sortOrder);
        conversationDict.put("role", member.role);
        conversationDict.put("alias", member.alias);
        return conversationDict;
    }

    /**
     * Millisecond timestamps are divided by 1000 for "updatedAt" and "draftAt". Optional parts add
     * their keys only when present: without lastMessage, coreInfo or settingInfo, those keys are
     * absent, not null.
     */
    public static Map convertConversation(IMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        Map conversationDict = new HashMap();
        conversationDict.put("conversationID", conversation.conversationId);
        conversationDict.put("conversationType", conversation.conversationType);
        conversationDict.put("isDissolved", conversation.dissolved);
        conversationDict.put("shortID", conversation.conversationShortId);
        conversationDict.put("belongingInbox", conversation.inboxType);
        conversationDict.put("isCurrentUserAParticipant", conversation.isMember);
        conversationDict.put("participantsCount", conversation.memberCount);
        // Nests the member as its own map; this value is null when the conversation has no member.
        conversationDict.put("selfUserInfo", convertMember(conversation.member));
        conversationDict.put("updatedAt", conversation.updatedTime / 1000);

        if (conversation.lastMessage != null) {
            conversationDict.put("lastMessageIdentifier", conversation.lastMessage.uuid);
        }
        // Narrowed to int, so the bridge sees an integer count whatever type the model stores.
        conversationDict.put("unreadCount", (int) conversation.unreadCount);
        conversationDict.put("draftAt", conversation.draftTime / 1000);
        conversationDict.put("draftText", conversation.draftContent);
        conversationDict.put("hasUnreadMention", conversation.hasUnreadSelfMentionedMsg());
        conversationDict.put("oldestUnreadMentionMessageIdentifier", conversation.getFirstUnreadSelfMentionedMsgId());
        conversationDict.put("hasOlderMessages", conversation.hasMore);
        conversationDict.put("localExt", conversation.localExt);

        if (conversation.coreInfo != null) {
            conversationDict.put("ownerID", conversation.coreInfo.owner);
            conversationDict.put("name", conversation.coreInfo.name);
            conversationDict.put("desc", conversation.coreInfo.desc);
            conversationDict.put("icon", conversation.coreInfo.icon);
            conversationDict.put("notice", conversation.coreInfo.notice);
            conversationDict.put("coreExt", conversation.coreInfo.ext);
        }

        if (conversation.settingInfo != null) {
            conversationDict.put("mute", conversation.settingInfo.mute);
            conversationDict.put("settingExt", conversation.settingInfo.ext);
        }
        return conversationDict;
    }

    /**
     * Unlike the other converters, a null result produces an empty map rather than null, so
     * callers always get a map.
     */
    public static Map convertConversationOpRet(ConversationOpResult conversationOpRet) {
        if (conversationOpRet == null) {
            return new HashMap();
        }
        Map opResultDict = new HashMap();
        opResultDict.put("status", conversationOpRet.status);
        opResultDict.put("checkCode", conversationOpRet.checkCode);
        opResultDict.put("checkMessage", conversationOpRet.checkMessage);
        opResultDict.put("extraInfo", conversationOpRet.extraInfo);
        return opResultDict;
    }

    /**
     * Uses "userNickName" and "userPortrait" and adds "detailExtInfo". The sender variant below
     * uses "sender" prefixes and has no detail ext, so the two key sets cannot be swapped.
     */
    public static Map convertUserProfile(IMDetailUserInfo imSenderInfo) {
        if (imSenderInfo == null) {
            return null;
        }
        Map userProfileDict = new HashMap();
        userProfileDict.put("basicExtInfo", imSenderInfo.getBasic_ext_info());
        userProfileDict.put("detailExtInfo", imSenderInfo.getDetail_ext_info());
        userProfileDict.put("userNickName", imSenderInfo.getNick_name());
        userProfileDict.put("userPortrait", imSenderInfo.getPortrait());
        return userProfileDict;
    }

    private static Map convertSenderProfile(IMBasicUserInfo imSenderInfo) {
        if (imSenderInfo == null) {
            return null;
        }
        Map userProfileDict = new HashMap();
        userProfileDict.put("basicExtInfo", imSenderInfo.getBasic_ext_info());
        userProfileDict.put("senderNickName", imSenderInfo.getNick_name());
        userProfileDict.put("senderPortrait", imSenderInfo.getPortrait());
        return userProfileDict;
    }

    /**
     * Message content is stored as JSON text and is expanded into a nested map. Unparseable
     * content leaves "content" present but null. Empty content leaves the key out.
     */
    public static Map convertMessage(IMMessage msg) {
        if (msg == null) {
            return null;
        }
        Map messageDict = new HashMap();
        messageDict.put("messageID", msg.uuid);
        messageDict.put("belongingConversationIdentifier", msg.conversationId);
        messageDict.put("sender", msg.sender);
        if (!TextUtils.isEmpty(msg.content)) {
            messageDict.put("content", fromJson(msg.content, Map.class));
        }
        messageDict.put("messageType", msg.msgType);
        // Divided by 1000 in the same way as the conversation timestamps.
        messageDict.put("createdAt", msg.createdAt / 1000);
        messageDict.put("status", msg.msgStatus);
        messageDict.put("serverMessageID", msg.msgId);
        messageDict.put("localExt", msg.localExt);
        messageDict.put("ext", msg.ext);
        messageDict.put("mentionedUsers", msg.getMentionIds());
        messageDict.put("senderProfile", convertSenderProfile(msg.mIMBasicUserInfo));
        messageDict.put("recalled", msg.recalled);
        if (!TextUtils.isEmpty(msg.recalledContent)) {
            messageDict.put("recalledContent", fromJson(msg.recalledContent, Map.class));
        }
        messageDict.put("recallerRole", msg.recallerRole);
        messageDict.put("recallerUserID", msg.recallerUserID);
        // The broadcast index is added only for conversation type 4; for any other type the key is
        // absent.
        if (msg.conversationType == 4) {
            messageDict.put("broadCastIndex", msg.index);
        }
        return messageDict;
    }

    public static Map convertMsgOpRet(MsgOpResult msgOpRet) {
        if (msgOpRet == null) {
            return null;
        }
        Map opResultDict = new HashMap();
        opResultDict.put("checkCode", msgOpRet.checkCode);
        opResultDict.put("checkMessage", msgOpRet.checkMessage);
        opResultDict.put("extraInfo", msgOpRet.extraInfo);
        opResultDict.put("resultCode", msgOpRet.resultCode);
        opResultDict.put("blockListStatus", msgOpRet.blockListStatus);
        opResultDict.put("logId", msgOpRet.logId);
        opResultDict.put("messageIdentifier", msgOpRet.messageIdentifier);
        return opResultDict;
    }

    /**
     * Builds a send result from bare values, for cases with no MsgOpResult to convert. It adds the
     * file upload error fields that the object overload lacks.
     */
    public static Map convertMsgOpRet(int resultCode, String msgUUID, int sendImgErrorCode, String sendImgErrorMsg) {
        Map opResultDict = new HashMap();
        opResultDict.put("resultCode", resultCode);
        opResultDict.put("messageIdentifier", msgUUID);
        opResultDict.put("fileUploadErrorCode", sendImgErrorCode);
        opResultDict.put("fileUploadErrorMessage", sendImgErrorMsg);
        return opResultDict;
    }

    /**
     * Serializes the content to JSON first. If the message carries image info, the image factory
     * with its upload listener is tried; when there is no image, or the factory returns null, a
     * plain MsgSendData is used instead. The common fields are then assigned last, so they
     * overwrite whatever the factory set, including msgType and content.
     */
    public static MsgSendData convert(GMIMSendMessage sendData, MediaMsgUploadListener listener) {
        if (sendData == null) {
            return null;
        }
        String content = IMMapUtil.toJson(sendData.content);

        MsgSendData.ImgSendData imgSendData = getImgSendData(sendData);
        MsgSendData tSendData = null;
        if (imgSendData != null) {
            tSendData = MsgSendData.constructSendImgMsgData(imgSendData, listener);
        }
        if (tSendData == null) {
            tSendData = new MsgSendData();
        }
        tSendData.msgType = sendData.messageType;
        tSendData.content = content;
        tSendData.mentionedUsers = sendData.mentionedUsers;
        tSendData.ext = sendData.ext;
        tSendData.localExt = sendData.localExt;
        tSendData.skipRealSend = sendData.bSkipRealSend;
        tSendData.receiverRoleId = sendData.receiverRoleID;
        tSendData.receiverSDKOpenId = sendData.receiverSDKOpenID;

        return tSendData;
    }

    /**
     * Checks for null despite the annotation. Returns null when there is no image info, and
     * convert relies on that to choose a plain text send.
     */
    public static MsgSendData.ImgSendData getImgSendData(@NonNull GMIMSendMessage sendData) {
        MsgSendData.ImgSendData imgData;
        if (sendData != null
                && sendData.oImageInfo != null) {
            imgData = new MsgSendData.ImgSendData();
            // The path comes from the message's own getter, not from the image info object.
            imgData.path = sendData.getImagePath();
            imgData.mimeType = sendData.oImageInfo.mimeType;
            imgData.type = sendData.oImageInfo.mimeType;
            imgData.thumbWidth = sendData.oImageInfo.thumbImageWidth;
            imgData.thumbHeight = sendData.oImageInfo.thumbImageHeight;
            imgData.previewWidth = sendData.oImageInfo.previewImageWidth;
            imgData.previewHeight = sendData.oImageInfo.previewImageHeight;
            imgData.realWidth = sendData.oImageInfo.imageWidth;
            imgData.realHeight = sendData.oImageInfo.imageHeight;
        } else {
            imgData = null;
        }
        return imgData;
    }

    /**
     * Dereferences imgData at once, so callers must pass a non-null value. Each field is copied
     * across under its new name, for example md5 to originMD5 and type to imageFormat.
     */
    public static GMIMImage convert(MsgImgData imgData) {
        GMIMImage gmImage = new GMIMImage();
        gmImage.originImageURL = imgData.originUrl;
        gmImage.imageWidth = imgData.imageWidth;
        gmImage.imageHeight = imgData.imageHeight;
        gmImage.originMD5 = imgData.md5;
        gmImage.mimeType = imgData.mimeType;
        gmImage.imageFormat = imgData.type;
        gmImage.previewImageWidth = imgData.previewWidth;
        gmImage.previewImageHeight = imgData.previewHeight;
        gmImage.previewImageURL = imgData.previewUrl;
        gmImage.thumbImageWidth = imgData.thumbWidth;
        gmImage.thumbImageHeight = imgData.thumbHeight;
        gmImage.thumbImageURL = imgData.thumbUrl;
        return gmImage;
    }

    /**
     * A null list yields null, and an empty list yields an empty result. A null element would
     * throw, because each element is read without a check.
     */
    public static List<IMConversationUserCount> convert(List<GMIMBroadCastRet> input) {
        if (input == null) {
            return null;
        }
        List<IMConversationUserCount> output = new ArrayList<>();
        for (GMIMBroadCastRet one : input) {
            IMConversationUserCount tmp = new IMConversationUserCount();
            tmp.conversationShortId = one.conversationShortId;
            tmp.conversationType = one.conversationType;
            tmp.count = one.counter;
            output.add(tmp);
        }
        return output;
    }

    /**
     * Parses a JSON string, or round-trips any other value, into broadcast results keyed by
     * "counter". A missing key or any failure yields null, and the result can be fed to the List
     * convert above.
     */
    public static List<GMIMBroadCastRet> getAsBroadCastRetList(@NonNull Map data, @NonNull String key) {
        try {
            Object obj = data.get(key);
            Type type = new TypeToken<List<GMIMBroadCastRet>>(){}.getType();
            if (obj instanceof String) {
                return gson.fromJson((String)obj, type);
            } else {
                return  gson.fromJson(gson.toJson(obj), type);
            }
        } catch (Throwable throwable) {
            return null;
        }
    }
}
