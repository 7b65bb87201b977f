/*
 * Extends ImMessage with copy-on-write helpers for its ext and local ext maps, parsing of the
 * mentioned user ids, and a Builder for outgoing messages. Each put or clear builds a new map from
 * the old one and sets it back, rather than changing the stored map in place. Equality and hashing
 * use only the uuid, while compareTo orders by order index, then index, then creation time. Two
 * different messages can therefore tie in ordering.
 */
package app.optional.im;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A message the IM core sends, receives and lists: an ImMessage with a builder, ext and local ext
 * edits and its mentions. Messages are the same when their uuids are, and sort by their order in
 * the conversation.
 */
public class ChatMessage extends ImMessage implements Comparable<ChatMessage> {

    /**
     * Both maps start empty, so the helpers below always have a map to copy.
     */
    public ChatMessage() {
        setExt(new HashMap<>());
        setLocalExt(new HashMap<>());
    }

    public void putExt(Map<String, String> values) {
        // A null stored map counts as empty; null values add nothing but still replace the map
        // with a fresh copy.
        Map<String, String> ext = new HashMap<>(getExt() == null ? new HashMap<>() : getExt());
        if (values != null) {
            ext.putAll(values);
        }
        setExt(ext);
    }

    public void putLocalExt(Map<String, String> values) {
        Map<String, String> localExt = new HashMap<>(getLocalExt() == null ? new HashMap<>() : getLocalExt());
        if (values != null) {
            localExt.putAll(values);
        }
        setLocalExt(localExt);
    }

    public void addLocalExt(String key, String value) {
        Map<String, String> values = new HashMap<>();
        values.put(key, value);
        putLocalExt(values);
    }

    /**
     * Nothing is set when the key is absent, so the stored map stays the same object.
     */
    public void clearLocalExt(String key) {
        if (getLocalExt() != null && getLocalExt().containsKey(key)) {
            Map<String, String> localExt = new HashMap<>(getLocalExt());
            localExt.remove(key);
            setLocalExt(localExt);
        }
    }

    /**
     * The uids in ext "s:mentioned_users" ("12,34"); null without mentions.
     */
    public List<Long> getMentionIds() {
        String users = getExtValue("s:mentioned_users");
        if (TextUtils.isEmpty(users)) {
            return null;
        }
        List<Long> ids = new ArrayList<>();
        // Each part is trimmed and parsed, and ids that parse to 0 are dropped, so a string made
        // only of such parts gives an empty list rather than null.
        for (String id : users.split(",")) {
            long uid = ImUtils.parseLong(id.trim());
            if (uid != 0) {
                ids.add(uid);
            }
        }
        return ids;
    }

    @Override
    public int compareTo(ChatMessage other) {
        // Ties fall to index, then creation time; e.g. with equal order index 5, the message with
        // index 3 sorts before the one with index 4.
        int order = Long.compare(getOrderIndex(), other.getOrderIndex());
        if (order == 0) {
            order = Long.compare(getIndex(), other.getIndex());
        }
        return order != 0 ? order : Long.compare(getCreatedAt(), other.getCreatedAt());
    }

    @Override
    public boolean equals(Object other) {
        // Two messages that both have null uuids are equal, because TextUtils.equals treats two
        // nulls as equal.
        return other instanceof ChatMessage && TextUtils.equals(getUuid(), ((ChatMessage) other).getUuid());
    }

    @Override
    public int hashCode() {
        return getUuid() == null ? 0 : getUuid().hashCode();
    }

    /**
     * A new outgoing message in a conversation, from the logged-in user, with a fresh uuid.
     */
    public static class Builder {
        private Conversation conversation;
        private int msgType;
        private String content;

        public Builder setConversation(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        public Builder setMsgType(int msgType) {
            this.msgType = msgType;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public ChatMessage build() {
            ChatMessage message = new ChatMessage();
            // Each build makes a fresh random uuid, so two builds from one Builder are different
            // messages.
            message.setUuid(UUID.randomUUID().toString());
            if (conversation != null) {
                message.setConversationId(conversation.getConversationId());
                message.setConversationShortId(conversation.getConversationShortId());
                message.setConversationType(conversation.getConversationType());
            }
            message.setMsgType(msgType);
            message.setContent(content);
            // The sender is whatever ImManager.userId holds at the moment build runs.
            message.setSender(ImManager.userId);
            message.setCreatedAt(System.currentTimeMillis());
            return message;
        }
    }
}
