/*
 * One page of messages for a conversation, with cursors for the next and previous pages.
 */
package com.bytedance.ttgame.module.im.api.model;

import java.util.List;

public class IMMsgPageData {

    public List<IMMessage> messageList;

    public long nextCursor;

    public long preCursor;

    public String conversationId;
}
