package com.bytedance.ttgame.module.im.api.observer;

import java.util.List;

/**
 * Changes to a conversation list (one data source): the ids before and after, one conversation,
 * or the members of one conversation.
 */
public interface IIMSimpleConversationObserver {

    void onConversationListChange(List<String> beforeUpdate, List<String> afterUpdate);

    void onConversationListChange();

    void onConversationUpdate(String conversationId);

    void onMemberUpdate(String conversationId);
}
