package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;

/**
 * The result of an operation on a message (send, add, resend, delete), with the message.
 */
public interface MsgOpListener {

    void onResult(MsgOpResult opResult, IMMessage message);
}
