/*
 * Mutable holder for one conversation member, filled field by field through its setters.
 * ParticipantStore keeps only uid, role, alias and sort order per conversation, so members read
 * back from it have secUid and conversationType unset.
 */
package app.optional.im;

/**
 * One member of a conversation: uid, role, alias, sort order and the conversation.
 */
public class Participant {
    /**
     * Matched against boxed Long ids when members are removed.
     */
    private long uid;
    private String secUid;
    private String conversationId;
    private int conversationType;
    /**
     * Members are listed by this value, then by uid, when ParticipantStore reads them.
     */
    private long sortOrder;
    private int role;
    private String alias;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSecUid() {
        return secUid;
    }

    public void setSecUid(String secUid) {
        this.secUid = secUid;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

}
