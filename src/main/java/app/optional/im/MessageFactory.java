/*
 * create merges a server MessageBody into a ChatMessage. The message is either the local one
 * passed in, which keeps its uuid, or a fresh one. Missing numeric fields become 0, and the send
 * and read status are set by whether the sender is the logged-in user. toInfos goes the other way
 * and turns stored attachment records into AttachmentInfo protos for sending.
 */
package app.optional.im;

import android.text.TextUtils;

import com.bytedance.im.core.proto.AttachmentInfo;
import com.bytedance.im.core.proto.MessageBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds messages from the server's message bodies: the local message when there is one, updated
 * from the body, else a new one under the sender's client message id. Attachments travel as
 * their uploaded files' addresses and details; a local message keeps its own (with their paths).
 */
public class MessageFactory {
    /**
     * local may be null, but body may not. The body's ext and attachments are copied and iterated
     * without checks, so each must be non-null.
     */
    public static ChatMessage create(String clientMessageId, ChatMessage local, MessageBody body, boolean fromPush, boolean broadcast) {
        ChatMessage message = local != null ? local : new ChatMessage();
        if (local == null) {
            // Only a new message gets a uuid. It takes the client message id, or the server id as
            // text when that id is null or empty. For example, no client id and server id 42 give
            // uuid "42".
            message.setUuid(!TextUtils.isEmpty(clientMessageId) ? clientMessageId : String.valueOf(body.server_message_id));
        }
        message.setConversationId(body.conversation_id);
        // The broadcast flag overrides the body's conversation type, and a missing type becomes 0.
        message.setConversationType(broadcast ? ImConstants.ConversationType.BROADCAST_CHAT
                : body.conversation_type == null ? 0 : body.conversation_type);
        message.setConversationShortId(body.conversation_short_id == null ? 0 : body.conversation_short_id);
        message.setMsgId(body.server_message_id == null ? 0 : body.server_message_id);
        message.setIndex(body.index_in_conversation == null ? 0 : body.index_in_conversation);
        // The order index is reset to the server index and replaces any local value. MessageModel
        // uses the order index for paging and for placing added messages.
        message.setOrderIndex(message.getIndex());
        message.setMsgType(body.message_type == null ? 0 : body.message_type);
        message.setSender(body.sender == null ? 0 : body.sender);
        message.setContent(body.content);
        // The message gets its own copy of the ext map, so later changes to it leave the body
        // untouched.
        message.setExt(new HashMap<>(body.ext));
        message.setCreatedAt(body.create_time == null ? 0 : body.create_time);
        // Attachments come from the body only when there is no local message or the local message
        // has none. A local message with attachments keeps its records unchanged.
        if (local == null || local.getAttachments() == null || local.getAttachments().isEmpty()) {
            List<AttachmentRecord> attachments = new ArrayList<>();
            for (AttachmentInfo info : body.attachments) {
                AttachmentRecord attachment = new AttachmentRecord();
                // Each record is linked to its message by the uuid, which is settled by this
                // point.
                attachment.setMsgUuid(message.getUuid());
                attachment.setRemoteUrl(info.remote_url);
                attachment.setType(info.type);
                attachment.setMimeType(info.mime_type);
                attachment.setLength(info.length == null ? 0 : info.length);
                attachment.setIndex(info.index == null ? 0 : info.index);
                attachment.setHash(info.hash);
                attachment.setDisplayType(info.display_type);
                attachment.setExt(new HashMap<>(info.ext));
                attachments.add(attachment);
            }
            message.setAttachments(attachments);
        }
        // A message whose sender equals ImManager.userId counts as sent successfully and read. Any
        // other message gets NORMAL status and keeps whatever read status it already had.
        boolean own = message.getSender() == ImManager.userId;
        message.setMsgStatus(own ? ImConstants.MsgSendStatus.SUCCESS : ImConstants.MsgSendStatus.NORMAL);
        if (own) {
            message.setReadStatus(1);
        }
        return message;
    }

    /** what the server is sent of the attachments: all but their local paths and upload state */
    static List<AttachmentInfo> toInfos(List<AttachmentRecord> attachments) {
        List<AttachmentInfo> infos = new ArrayList<>();
        // A null list gives an empty result instead of an exception.
        for (AttachmentRecord attachment : attachments == null ? new ArrayList<AttachmentRecord>() : attachments) {
            // A null ext is sent as a new empty map, so the builder never receives null there.
            infos.add(new AttachmentInfo.Builder().remote_url(attachment.getRemoteUrl()).type(attachment.getType())
                    .mime_type(attachment.getMimeType()).length(attachment.getLength()).index(attachment.getIndex())
                    .hash(attachment.getHash()).display_type(attachment.getDisplayType())
                    .ext(attachment.getExt() == null ? new HashMap<>() : attachment.getExt()).build());
        }
        return infos;
    }
}
