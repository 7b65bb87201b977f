package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMConversation;

/**
 * The result of an operation on a conversation, with the conversation as it stands after it.
 */
public interface ConversationOpListener {

    void onResult(ConversationOpResult opResult, IMConversation conversation);
}
