/*
 * Holds one member's ids, conversation, order, role and alias; the constructor sets only uid.
 */
package com.bytedance.ttgame.module.im.api.model;

/**
 * One member of a conversation.
 */
public class IMMember {
    public long uid;
    public String secUid;
    public String conversationId;
    public int conversationType;
    public long sortOrder;
    public int role;
    public String alias;

    public IMMember(long uid) {
        this.uid = uid;
    }
}
