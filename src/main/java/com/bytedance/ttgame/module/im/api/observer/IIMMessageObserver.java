package com.bytedance.ttgame.module.im.api.observer;

import com.bytedance.ttgame.module.im.api.model.IMMessage;

import java.util.List;

/**
 * The older message observer of a chat room: each change with the messages themselves.
 */
public interface IIMMessageObserver {

    void onGetMessage(List<IMMessage> messages);

    void onLoadMore(List<IMMessage> messages);

    void onQueryMessage(List<IMMessage> messages, int reason);

    void onSendMessage(int resultCode, IMMessage message);

    void onAddMessage(int resultCode, IMMessage message);

    void onUpdateMessage(List<IMMessage> messages);

    void onDelMessage(IMMessage message);

    void onRecallMessage(IMMessage message);

    void onClearMessage(String conversationId, boolean needNotify);
}
