/*
 * Converts between the IM core's records (Conversation, ImMessage and ChatMessage, Participant,
 * AttachmentRecord, block lists, broadcast pages) and the api's public models, in both directions
 * for messages, attachments and user counts. Every method is static and the class keeps no state,
 * so a conversion depends only on its argument and, for the member fallback in toConversation, the
 * current user. Most converters return null for a null argument. List converters work element by
 * element through the single-item converter, so a null element becomes a null entry. Error
 * responses pass through mapErrorCode, and send results are mapped to small public codes, read
 * back from a message's local ext.
 */
package app.optional.im;

import android.text.TextUtils;

import com.bytedance.im.core.proto.SendMessageStatus;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMAttachment;
import com.bytedance.ttgame.module.im.api.model.IMBasicUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMBlockUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationCoreInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversationSettingInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImModelConverter {
    private static final String TAG = "hd";

    /**
     * Copies each field one to one. The nested values (last message, unread mentions, core info,
     * setting info, member) go through their own converters, each of which turns null into null.
     * If no member is found, the steps below fill it.
     */
    public static IMConversation toConversation(Conversation record) {
        if (record == null) {
            return null;
        }
        IMConversation imc = new IMConversation();
        imc.conversationId = record.getConversationId();
        imc.conversationShortId = record.getConversationShortId();
        imc.conversationType = record.getConversationType();
        imc.isMember = record.isMember();
        imc.memberCount = record.getMemberCount();
        imc.unreadCount = record.getUnreadCount();
        imc.updatedTime = record.getUpdatedTime();
        imc.minIndex = record.getMinIndex();
        imc.readIndex = record.getReadIndex();
        imc.lastMessageIndex = record.getLastMessageIndex();
        imc.lastMessageOrderIndex = record.getLastMessageOrderIndex();
        imc.ticket = record.getTicket();
        imc.inboxType = record.getInboxType();
        imc.hasMore = record.hasMore();
        imc.dissolved = record.isDissolved();
        imc.draftTime = record.getDraftTime();
        imc.draftContent = record.getDraftContent();
        imc.memberIds = record.getMemberIds();
        imc.lastMessage = toMessage(record.getLastMessage());
        imc.unreadSelfMentionedMessages = toMessageList(record.getUnreadSelfMentionedMessages());
        imc.localExt = record.getLocalExt();
        imc.coreInfo = toConversationCoreInfo(record.getCoreInfo());
        imc.settingInfo = toConversationSettingInfo(record.getSettingInfo());
        imc.member = toMember(record.getMember());
        // With no member on the record, the current user is looked for among the single-chat
        // members by ImManager.userId, and the first match is used.
        if (imc.member == null && record.getSingleChatMembers() != null) {
            for (Participant memberRecord : record.getSingleChatMembers()) {
                if (memberRecord.getUid() == ImManager.userId) {
                    imc.member = toMember(memberRecord);
                    break;
                }
            }
        }
        // As a last resort, a member is built from the IM service's current uid with only its
        // conversation id set. If no IIMService is registered, member stays null.
        if (imc.member == null) {
            IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
            if (imService != null) {
                imc.member = new IMMember(imService.getCurrentUid());
                imc.member.conversationId = record.getConversationId();
            }
        }
        return imc;
    }

    public static IMConversationSettingInfo toConversationSettingInfo(ConversationSettingRecord record) {
        if (record == null) {
            return null;
        }
        IMConversationSettingInfo info = new IMConversationSettingInfo();
        info.conversationId = record.getConversationId();
        info.version = record.getVersion();
        info.stickTop = record.isStickTop();
        info.mute = record.isMute();
        info.favor = record.isFavor();
        info.ext = record.getExt();
        return info;
    }

    public static IMConversationCoreInfo toConversationCoreInfo(ConversationCoreRecord record) {
        if (record == null) {
            return null;
        }
        IMConversationCoreInfo info = new IMConversationCoreInfo();
        info.conversationId = record.getConversationId();
        info.version = record.getVersion();
        info.name = record.getName();
        info.desc = record.getDesc();
        info.icon = record.getIcon();
        info.notice = record.getNotice();
        info.owner = record.getOwner();
        info.secOwner = record.getSecOwner();
        info.ext = record.getExt();
        return info;
    }

    /**
     * Flag fields are derived rather than copied. svrEnabled is true only for server status 0, and
     * read is true only for read status 1, so read status 2 gives read = false.
     */
    public static IMMessage toMessage(ImMessage record) {
        if (record == null) {
            return null;
        }
        IMMessage message = new IMMessage();
        message.uuid = record.getUuid();
        message.msgId = record.getMsgId();
        message.msgType = record.getMsgType();
        message.conversationId = record.getConversationId();
        message.conversationShortId = record.getConversationShortId();
        message.conversationType = record.getConversationType();
        message.sender = record.getSender();
        message.secSender = record.getSecSender();
        message.createdAt = record.getCreatedAt();
        message.content = record.getContent();
        message.index = record.getIndex();
        message.orderIndex = record.getOrderIndex();
        message.version = record.getVersion();
        message.deleted = record.isDeleted();
        message.svrEnabled = record.getSvrStatus() == 0;
        message.msgStatus = record.getMsgStatus();
        message.read = record.getReadStatus() == 1;
        message.rowid = record.getRowId();
        message.ext = record.getExt();
        message.localExt = record.getLocalExt();
        message.attachments = toAttachmentList(record.getAttachments());
        message.recalled = record.isRecalled();
        // Both recall values come from ext and fall back to 0 when the key is missing, empty or
        // not a number.
        message.recallerRole = parseRecallRole(record);
        message.recallerUserID = parseRecallUid(record);
        // A recalled message shows empty content, and its text moves to recalledContent.
        // toMessageRecord writes recalledContent back, so the text survives a round trip.
        if (message.recalled) {
            message.recalledContent = message.content;
            message.content = "";
        }
        // The record's own sender info wins. Otherwise a JSON profile stored under
        // "s:user_profile" in local ext is parsed. With neither, mIMBasicUserInfo is left unset.
        SenderInfo senderInfo = record.getSenderInfo();
        if (senderInfo == null && message.localExt != null) {
            String json = message.localExt.get("s:user_profile");
            if (json != null) {
                senderInfo = ImUtils.fromJson(json, SenderInfo.class);
            }
        }
        if (senderInfo != null) {
            message.mIMBasicUserInfo = toBasicUserInfo(senderInfo);
        }
        return message;
    }

    /**
     * Anything thrown while reading or parsing is logged and swallowed. A value of "abc" logs the
     * NumberFormatException and returns 0, so a bad ext value never breaks the message conversion.
     */
    private static long parseRecallUid(ImMessage record) {
        try {
            String value = record.getExtValue("s:recall_uid");
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
        } catch (Exception e) {
            ImLogger.logErrorWithException(TAG, e);
        }
        return 0;
    }

    /**
     * Reads the recall role the same way parseRecallUid reads the uid, with the same 0 fallback.
     */
    private static long parseRecallRole(ImMessage record) {
        try {
            String role = record.getExtValue("s:recall_role");
            if (!TextUtils.isEmpty(role)) {
                return Long.parseLong(role);
            }
        } catch (Exception e) {
            ImLogger.logErrorWithException(TAG, e);
        }
        return 0;
    }

    /**
     * Builds the inverse of toMessage. Flags turn back into ints: deleted gives 1 or 0, read gives
     * 1 or 0, and svrEnabled false gives status 1. Any nonzero server status that went in
     * therefore comes back as 1. Content is the recalled text when the message is recalled.
     */
    public static ChatMessage toMessageRecord(IMMessage message) {
        if (message == null) {
            return null;
        }
        ChatMessage record = new ChatMessage();
        record.setUuid(message.uuid);
        record.setMsgId(message.msgId);
        record.setMsgType(message.msgType);
        record.setConversationId(message.conversationId);
        record.setConversationShortId(message.conversationShortId);
        record.setConversationType(message.conversationType);
        record.setSender(message.sender);
        record.setSecSender(message.secSender);
        record.setCreatedAt(message.createdAt);
        record.setContent(message.recalled ? message.recalledContent : message.content);
        record.setIndex(message.index);
        record.setOrderIndex(message.orderIndex);
        record.setVersion(message.version);
        record.setDeleted(message.deleted ? 1 : 0);
        record.setSvrStatus(message.svrEnabled ? 0 : 1);
        record.setMsgStatus(message.msgStatus);
        record.setReadStatus(message.read ? 1 : 0);
        record.setRowId(message.rowid);
        // The ext is built by ImUtils.addMessageExtras from the message's ext plus the
        // conversation type, receiver role id and receiver SDK open id. toMessage never sets those
        // receiver fields, and whatever map this returns is what the record keeps.
        Map<String, String> ext = ImUtils.addMessageExtras(message.ext,
                message.conversationType, message.receiverRoleId,
                message.receiverSDKOpenId);
        // Recall keys go in only for recalled messages, which gives parseRecallUid and
        // parseRecallRole something to read on the way back. For a message that is not recalled,
        // recall keys already in ext are left as they are.
        putRecallExt(message, ext);
        record.setExt(ext);
        record.setLocalExt(message.localExt);
        record.setAttachments(toAttachmentRecordList(message.attachments));
        // Sender info is rebuilt only when basic user info is present. Otherwise the record keeps
        // no sender info.
        if (message.mIMBasicUserInfo != null) {
            record.setSenderInfo(new SenderInfo(message.mIMBasicUserInfo.getPortrait(),
                    message.mIMBasicUserInfo.getNick_name(), message.mIMBasicUserInfo.getBasic_ext_info()));
        }
        return record;
    }

    /**
     * A null ext map is skipped, so the recall flags are then lost from the record.
     */
    private static void putRecallExt(IMMessage message, Map<String, String> ext) {
        if (ext == null) {
            return;
        }
        if (message.recalled) {
            ext.put("s:is_recalled", "true");
            ext.put("s:recall_uid", String.valueOf(message.recallerUserID));
            ext.put("s:recall_role", String.valueOf(message.recallerRole));
        }
    }

    /**
     * Returns null for a null list. The copy is a CopyOnWriteArrayList, so callers can iterate it
     * while others add to it.
     */
    public static List<IMMessage> toMessageList(List<? extends ImMessage> records) {
        if (records == null) {
            return null;
        }
        List<IMMessage> list = new CopyOnWriteArrayList<>();
        for (ImMessage record : records) {
            list.add(toMessage(record));
        }
        return list;
    }

    public static IMMember toMember(Participant record) {
        if (record == null) {
            return null;
        }
        IMMember member = new IMMember(record.getUid());
        member.sortOrder = record.getSortOrder();
        member.role = record.getRole();
        member.alias = record.getAlias();
        member.conversationId = record.getConversationId();
        member.secUid = record.getSecUid();
        member.conversationType = record.getConversationType();
        return member;
    }

    /**
     * Entries with a null key or value are dropped, which a ConcurrentHashMap could not hold
     * anyway. For example, {a: c1, b: null} becomes {a: converted c1}.
     */
    public static Map<String, IMConversation> toConversationMap(Map<String, Conversation> map) {
        if (map == null) {
            return null;
        }
        Map<String, IMConversation> convs = new ConcurrentHashMap<>();
        for (Map.Entry<String, Conversation> entry : map.entrySet()) {
            if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                convs.put(entry.getKey(), toConversation(entry.getValue()));
            }
        }
        return convs;
    }

    public static List<IMMember> toMemberList(List<? extends Participant> records) {
        if (records == null) {
            return null;
        }
        List<IMMember> list = new CopyOnWriteArrayList<>();
        for (Participant record : records) {
            list.add(toMember(record));
        }
        return list;
    }

    /**
     * Logs the whole response as JSON at error level before converting. The public code comes from
     * mapErrorCode, and the other fields are copied unchanged.
     */
    public static IMErrorInfo toErrorInfo(ImErrorResponse response) {
        if (response == null) {
            return null;
        }
        ImLogger.logError(TAG + " convert, error:" + ImUtils.toJson(response));
        IMErrorInfo info = new IMErrorInfo();
        info.code = mapErrorCode(response.getStatusCode(), response.getStatus());
        info.status = response.getStatus();
        info.extraInfo = response.getExtraInfo();
        info.checkCode = response.getCheckCode();
        info.checkMsg = response.getCheckMsg();
        info.logId = response.getLogId();
        return info;
    }

    // Maps internal codes to public error codes; success-like codes fall back to the status.
    private static int mapErrorCode(int code, int status) {
        // Codes at or below -1000 go through this table, and unlisted ones become -9999. For
        // example, -1017 gives -1001, -2002 gives -1003, and -1016 (the code BaseCommand uses for
        // a disabled command) gives -9999.
        if (code <= -1000) {
            switch (code) {
                case -1017:
                    return -1001;
                case -1015:
                case -1013:
                    return -1003;
                case -1020:
                    return -1010;
                case -1019:
                case -2002:
                    return -1003;
                default:
                    return -9999;
            }
        }
        // Transport code 0 or 200 means the request itself went through, so the body's status is
        // the error; code 200 with status 7 gives 7. Any other code above -1000 passes through
        // unchanged, so -500 stays -500.
        if (code == ImConstants.StatusCode.OK || code == 200) {
            return status;
        }
        return code;
    }

    /**
     * Sets only code and extra info, and leaves status, check fields and log id at their defaults.
     * The code is used as given and is not passed through mapErrorCode.
     */
    public static IMErrorInfo buildErrorInfo(int errCode, String extraInfo) {
        IMErrorInfo info = new IMErrorInfo();
        info.code = errCode;
        info.extraInfo = extraInfo;
        return info;
    }

    public static IMAttachment toAttachment(AttachmentRecord record) {
        if (record == null) {
            return null;
        }
        IMAttachment attachment = new IMAttachment();
        attachment.msgUuid = record.getMsgUuid();
        attachment.localPath = record.getLocalPath();
        attachment.remoteUrl = record.getRemoteUrl();
        attachment.length = record.getLength();
        attachment.type = record.getType();
        attachment.index = record.getIndex();
        attachment.uploadProgress = record.getUploadProgress();
        attachment.ext = record.getExt();
        attachment.status = record.getStatus();
        attachment.hash = record.getHash();
        attachment.displayType = record.getDisplayType();
        attachment.mimeType = record.getMimeType();
        return attachment;
    }

    /**
     * hasMore and nextCursor are copied. A null user list becomes an empty list rather than null,
     * unlike the other list conversions here.
     */
    public static IMBlockListInfo toBlockListInfo(BlockListResponse response) {
        IMBlockListInfo info = new IMBlockListInfo();
        info.hasMore = response.hasMore;
        info.nextCursor = response.nextCursor;
        info.userList = toBlockUserList(response.blockUserList);
        return info;
    }

    private static List<IMBlockUserInfo> toBlockUserList(List<BlockUserRecord> records) {
        List<IMBlockUserInfo> list = new ArrayList<>();
        if (records != null) {
            for (BlockUserRecord record : records) {
                IMBlockUserInfo user = new IMBlockUserInfo();
                user.createTime = record.createTime;
                user.userId = record.userId;
                list.add(user);
            }
        }
        return list;
    }

    public static List<IMAttachment> toAttachmentList(List<AttachmentRecord> records) {
        if (records == null) {
            return null;
        }
        List<IMAttachment> list = new CopyOnWriteArrayList<>();
        for (AttachmentRecord record : records) {
            list.add(toAttachment(record));
        }
        return list;
    }

    /**
     * senderInfo must not be null; toMessage calls this only after checking.
     */
    public static IMBasicUserInfo toBasicUserInfo(SenderInfo senderInfo) {
        return new IMBasicUserInfo(senderInfo.getSenderNickName(), senderInfo.getSenderPortrait(),
                senderInfo.getBasicExtInfo());
    }

    public static AttachmentRecord toAttachmentRecord(IMAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        AttachmentRecord record = new AttachmentRecord();
        record.setMsgUuid(attachment.msgUuid);
        record.setLocalPath(attachment.localPath);
        record.setRemoteUrl(attachment.remoteUrl);
        record.setLength(attachment.length);
        record.setType(attachment.type);
        record.setIndex(attachment.index);
        record.setUploadProgress(attachment.uploadProgress);
        record.setExt(attachment.ext);
        record.setStatus(attachment.status);
        record.setHash(attachment.hash);
        record.setDisplayType(attachment.displayType);
        record.setMimeType(attachment.mimeType);
        return record;
    }

    public static List<AttachmentRecord> toAttachmentRecordList(List<IMAttachment> attachments) {
        if (attachments == null) {
            return null;
        }
        List<AttachmentRecord> list = new CopyOnWriteArrayList<>();
        for (IMAttachment attachment : attachments) {
            list.add(toAttachmentRecord(attachment));
        }
        return list;
    }

    /**
     * Joins the ids with commas into the message's ext under "s:mentioned_users", so [12, 34]
     * becomes "12,34". A null or empty list leaves ext untouched, including any earlier value.
     * Returns the same message so calls can be chained.
     */
    public static <T extends ImMessage> T withMentionedUsers(T message, List<Long> userList) {
        if (userList != null && !userList.isEmpty()) {
            message.getExt().put("s:mentioned_users", StringUtils.join(userList, ","));
        }
        return message;
    }

    /**
     * With errStatus 0, the request went through, so the server's check code decides the result
     * through mapSendStatusCode. Three error statuses map to 1, 2 and 3, for example -1015 gives
     * 2, and anything else gives 999.
     */
    public static int mapSendStatus(int errStatus, int checkCode) {
        switch (errStatus) {
            case 0:
                return mapSendStatusCode(checkCode);
            case -3001:
                return 1;
            case -1015:
                return 2;
            case -1017:
                return 3;
            default:
                return 999;
        }
    }

    /**
     * Compares the check code against SendMessageStatus values in order, and the first match wins.
     * Success gives 0, the five listed refusals give 101 to 105, and an unknown code gives 999.
     */
    public static int mapSendStatusCode(int checkCode) {
        if (checkCode == SendMessageStatus.SEND_SUCCEED.getValue()) {
            return 0;
        }
        if (checkCode == SendMessageStatus.USER_NOT_IN_CONVERSATION.getValue()) {
            return 101;
        }
        if (checkCode == SendMessageStatus.CHECK_CONV_NOT_PASS.getValue()) {
            return 102;
        }
        if (checkCode == SendMessageStatus.CHECK_MSG_NOT_PASS.getValue()) {
            return 103;
        }
        if (checkCode == SendMessageStatus.CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE.getValue()) {
            return 104;
        }
        if (checkCode == SendMessageStatus.USER_HAS_BEEN_BLOCKED.getValue()) {
            return 105;
        }
        return 999;
    }

    /**
     * The send-result getters here and below read values stored in the message's local ext. A null
     * message or missing local ext gives 0 for numbers and null for strings.
     */
    public static long getSendCheckCode(ImMessage message) {
        if (message == null || message.getLocalExt() == null) {
            return 0;
        }
        return ImUtils.parseLong(message.getLocalExtValue("s:send_response_check_code"));
    }

    public static String getSendCheckMsg(ImMessage message) {
        if (message == null || message.getLocalExt() == null) {
            return null;
        }
        return message.getLocalExtValue("s:send_response_check_msg");
    }

    public static String getLogId(ImMessage message) {
        if (message == null || message.getLocalExt() == null) {
            return null;
        }
        return message.getLocalExtValue("s:log_id");
    }

    public static int getSendExtraCode(ImMessage message) {
        if (message == null || message.getLocalExt() == null) {
            return 0;
        }
        return ImUtils.parseInt(message.getLocalExtValue("s:send_response_extra_code"));
    }

    public static String getSendExtraMsg(ImMessage message) {
        if (message == null || message.getLocalExt() == null) {
            return null;
        }
        return message.getLocalExtValue("s:send_response_extra_msg");
    }

    /**
     * Uses the same mapping as toErrorInfo, so a given response yields the same public code in
     * both shapes. The constructor gets the raw status, and code is then overwritten with the
     * mapped value.
     */
    public static ConversationOpResult toConversationOpResult(ImErrorResponse response) {
        if (response == null) {
            return null;
        }
        ImLogger.logError(TAG + " errorToConversationOpResult, error:" + ImUtils.toJson(response));
        ConversationOpResult result = new ConversationOpResult(response.getStatus(),
                response.getCheckCode(), response.getCheckMsg(), response.getExtraInfo());
        result.code = mapErrorCode(response.getStatusCode(), response.getStatus());
        result.logId = response.getLogId();
        return result;
    }

    /**
     * Carries only short id, type and member count, which is all a user count holds.
     */
    public static IMConversationUserCount toUserCount(Conversation record) {
        if (record == null) {
            return null;
        }
        IMConversationUserCount uc = new IMConversationUserCount();
        uc.conversationShortId = record.getConversationShortId();
        uc.conversationType = record.getConversationType();
        uc.count = record.getMemberCount();
        return uc;
    }

    public static List<IMConversationUserCount> toUserCountList(List<Conversation> records) {
        if (records == null) {
            return null;
        }
        List<IMConversationUserCount> list = new ArrayList<>();
        for (Conversation record : records) {
            list.add(toUserCount(record));
        }
        return list;
    }

    /**
     * Builds a bare Conversation holding just the three user-count fields, with everything else at
     * its defaults. It can carry counts back into the core but cannot stand in for a stored
     * conversation.
     */
    public static Conversation toConversationRecord(IMConversationUserCount uc) {
        if (uc == null) {
            return null;
        }
        Conversation record = new Conversation();
        record.setConversationShortId(uc.conversationShortId);
        record.setConversationType(uc.conversationType);
        record.setMemberCount(uc.count);
        return record;
    }

    public static List<Conversation> toConversationRecordList(List<IMConversationUserCount> ucs) {
        if (ucs == null) {
            return null;
        }
        List<Conversation> records = new ArrayList<>();
        for (IMConversationUserCount uc : ucs) {
            records.add(toConversationRecord(uc));
        }
        return records;
    }

    /**
     * preCursor is the batch's start index, which CursorStore.onNewMessages sets to the first
     * message's index. nextCursor is copied. The short id and recentCursor are not carried over to
     * the page.
     */
    public static IMMsgPageData toMsgPageData(BroadcastBatch data) {
        if (data == null) {
            return null;
        }
        IMMsgPageData page = new IMMsgPageData();
        page.messageList = toMessageList(data.messages);
        page.preCursor = data.startIndex;
        page.nextCursor = data.nextCursor;
        page.conversationId = data.conversationId;
        return page;
    }
}
