/*
 * A mutable holder for one message, with a plain getter and setter per field. It also has helpers
 * that read ext and localExt by key, treating a missing map like a missing key, and derives the
 * deleted and recalled flags from raw stored values.
 */
package app.optional.im;

import java.util.List;
import java.util.Map;

/**
 * A message as the IM core keeps it: ids, conversation, sender, content, indexes, statuses, ext and
 * local ext, attachments and sender info.
 */
public class ImMessage {
    private String uuid;
    private long msgId;
    private int msgType;
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private long sender;
    private String secSender;
    private long createdAt;
    private String content;
    private long index;
    private long orderIndex;
    private long version;
    /**
     * Stored as an int; isDeleted treats any nonzero value as deleted.
     */
    private int deleted;
    /**
     * Raw status codes, kept as they were set; nothing here interprets them.
     */
    private int svrStatus;
    private int msgStatus;
    private int readStatus;
    private long rowId;
    /**
     * Either map may be null; getExtValue and getLocalExtValue return null then instead of
     * throwing.
     */
    private Map<String, String> ext;
    private Map<String, String> localExt;
    private List<AttachmentRecord> attachments;
    private SenderInfo senderInfo;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationShortId() {
        return conversationShortId;
    }

    public void setConversationShortId(long conversationShortId) {
        this.conversationShortId = conversationShortId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public long getSender() {
        return sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public String getSecSender() {
        return secSender;
    }

    public void setSecSender(String secSender) {
        this.secSender = secSender;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public long getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(long orderIndex) {
        this.orderIndex = orderIndex;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * For example, deleted values of 1 and 2 both give true, and 0 gives false.
     */
    public boolean isDeleted() {
        return deleted != 0;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getSvrStatus() {
        return svrStatus;
    }

    public void setSvrStatus(int svrStatus) {
        this.svrStatus = svrStatus;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public Map<String, String> getLocalExt() {
        return localExt;
    }

    public void setLocalExt(Map<String, String> localExt) {
        this.localExt = localExt;
    }

    public List<AttachmentRecord> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentRecord> attachments) {
        this.attachments = attachments;
    }

    public SenderInfo getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(SenderInfo senderInfo) {
        this.senderInfo = senderInfo;
    }

    /**
     * Only the exact string "true" under "s:is_recalled" counts; "TRUE", "1", a missing key or a
     * null ext give false.
     */
    public boolean isRecalled() {
        return "true".equals(getExtValue("s:is_recalled"));
    }

    /**
     * A null map and a missing key both give null, so callers cannot tell them apart.
     */
    public String getExtValue(String key) {
        return ext == null ? null : ext.get(key);
    }

    public String getLocalExtValue(String key) {
        return localExt == null ? null : localExt.get(key);
    }
}
