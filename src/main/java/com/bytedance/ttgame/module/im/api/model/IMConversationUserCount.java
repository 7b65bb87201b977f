package com.bytedance.ttgame.module.im.api.model;

/**
 * The number of users in one (broadcast) conversation.
 */
public class IMConversationUserCount {
    public long conversationShortId;
    public int conversationType;
    public int count;
}
