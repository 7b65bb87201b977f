/*
 * Callback contract reporting message ids added to or removed from a conversation (either list may
 * be null), or a single updated message.
 */
package com.bytedance.ttgame.module.im.api.observer;

import androidx.annotation.Nullable;

import java.util.List;

public interface IIMSimpleMessageObserver {
    void onMessageListChange(String conversationId, int changeType, @Nullable List<String> addMessagesList, @Nullable List<String> removeMessagesList);

    void onMessageUpdate(String conversationId, String messageId);
}
