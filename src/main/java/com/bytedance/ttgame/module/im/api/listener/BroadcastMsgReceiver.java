/*
 * Callback interface through which one page of broadcast messages, with its cursors and
 * conversation id, is handed to the implementer.
 */
package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;

public interface BroadcastMsgReceiver {

    /**
     * 接收广播消息
     */
    void onReceiveBroadcastMsg(IMMsgPageData broadcastMsgList);
}
