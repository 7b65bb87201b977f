/*
 * Plain data holder pairing a conversation's short id and type with a counter value.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import androidx.annotation.Keep;

@Keep
public class GMIMBroadCastRet {
    public long conversationShortId;
    public int counter;
    public int conversationType;
}
