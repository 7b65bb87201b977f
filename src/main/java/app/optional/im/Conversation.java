/*
 * Holds a conversation's state as plain mutable fields with get and set pairs and no checks.
 * ConversationDao saves the whole object as JSON and also copies the id, short id, inbox type and
 * updated time into columns it queries and sorts on. lastMessage and unreadSelfMentionedMessages
 * are left out of that JSON and are filled in from the message store each time a conversation is
 * read.
 */
package app.optional.im;

import java.util.List;
import java.util.Map;

/**
 * A conversation as the IM core keeps it: ids and type, inbox, membership, counts, indexes,
 * the last message, draft, local ext, core and setting info and the user's member record.
 */
public class Conversation {
    /**
     * The primary key of the conversation table; updateConversation refuses a conversation where
     * it is null.
     */
    private String conversationId;
    /**
     * Copied into messages built for this conversation, and used to match the counts in broadcast
     * counter answers.
     */
    private long conversationShortId;
    private int conversationType;
    /**
     * Also stored in its own column, so getConversations can filter by inbox.
     */
    private int inboxType;
    /**
     * This flag and memberInfo are separate: isMember and setMember(boolean) use the flag, while
     * getMember and setMember(Participant) use the record.
     */
    private boolean member;
    private boolean dissolved;
    /**
     * Read through hasMore and written through setMore.
     */
    private boolean more;
    /**
     * Overwritten by BroadcastUserCounterCommand with the server's online count for a broadcast
     * conversation.
     */
    private int memberCount;
    private long unreadCount;
    /**
     * getConversations lists conversations with the largest value first.
     */
    private long updatedTime;
    private long minIndex;
    /**
     * Handed to the message store when the conversation is loaded, to find the unread mentions.
     */
    private long readIndex;
    private long lastMessageIndex;
    private long lastMessageOrderIndex;
    private String ticket;
    private long draftTime;
    private String draftContent;
    private List<Long> memberIds;
    /**
     * Not saved with the conversation; it is refilled from the message store on each read, so a
     * value set here is replaced after a save and reload.
     */
    private ChatMessage lastMessage;
    /**
     * Not saved either; it is rebuilt on each read from the messages after readIndex.
     */
    private List<ChatMessage> unreadSelfMentionedMessages;
    private Map<String, String> localExt;
    private ConversationCoreRecord coreInfo;
    private ConversationSettingRecord settingInfo;
    private Participant memberInfo;
    private List<Participant> singleChatMembers;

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

    public int getInboxType() {
        return inboxType;
    }

    public void setInboxType(int inboxType) {
        this.inboxType = inboxType;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public boolean isDissolved() {
        return dissolved;
    }

    public void setDissolved(boolean dissolved) {
        this.dissolved = dissolved;
    }

    public boolean hasMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public long getMinIndex() {
        return minIndex;
    }

    public void setMinIndex(long minIndex) {
        this.minIndex = minIndex;
    }

    public long getReadIndex() {
        return readIndex;
    }

    public void setReadIndex(long readIndex) {
        this.readIndex = readIndex;
    }

    public long getLastMessageIndex() {
        return lastMessageIndex;
    }

    public void setLastMessageIndex(long lastMessageIndex) {
        this.lastMessageIndex = lastMessageIndex;
    }

    public long getLastMessageOrderIndex() {
        return lastMessageOrderIndex;
    }

    public void setLastMessageOrderIndex(long lastMessageOrderIndex) {
        this.lastMessageOrderIndex = lastMessageOrderIndex;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public long getDraftTime() {
        return draftTime;
    }

    public void setDraftTime(long draftTime) {
        this.draftTime = draftTime;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public List<ChatMessage> getUnreadSelfMentionedMessages() {
        return unreadSelfMentionedMessages;
    }

    public void setUnreadSelfMentionedMessages(List<ChatMessage> unreadSelfMentionedMessages) {
        this.unreadSelfMentionedMessages = unreadSelfMentionedMessages;
    }

    public Map<String, String> getLocalExt() {
        return localExt;
    }

    public void setLocalExt(Map<String, String> localExt) {
        this.localExt = localExt;
    }

    public ConversationCoreRecord getCoreInfo() {
        return coreInfo;
    }

    public void setCoreInfo(ConversationCoreRecord coreInfo) {
        this.coreInfo = coreInfo;
    }

    public ConversationSettingRecord getSettingInfo() {
        return settingInfo;
    }

    public void setSettingInfo(ConversationSettingRecord settingInfo) {
        this.settingInfo = settingInfo;
    }

    public Participant getMember() {
        return memberInfo;
    }

    /**
     * Sets the member record, not the member flag.
     */
    public void setMember(Participant memberInfo) {
        this.memberInfo = memberInfo;
    }

    public List<Participant> getSingleChatMembers() {
        return singleChatMembers;
    }

    public void setSingleChatMembers(List<Participant> singleChatMembers) {
        this.singleChatMembers = singleChatMembers;
    }

}
