/*
 * Client-side snapshot of one conversation: ids and type, core and settings info, own membership,
 * last message, draft, unread count and message indexes. The mute, stick-top and favorite checks
 * read the settings object and return false when it is null. isLocal treats any short id of zero
 * or less as local. Unread self-mention messages are held in a list that the last three methods
 * inspect.
 */
package com.bytedance.ttgame.module.im.api.model;

import java.util.List;
import java.util.Map;

public class IMConversation {

  public String conversationId;
  public int conversationType;
  public long conversationShortId;
  public IMConversationCoreInfo coreInfo;
  public IMConversationSettingInfo settingInfo;
  public IMMember member;
  public IMMessage lastMessage;
  public Map<String, String> localExt;
  /**
   * 草稿
   */
  public String draftContent;
  public long draftTime;

  /**
   * 未读数
   */
  public long unreadCount;
  public long lastMessageIndex;
  public long lastMessageOrderIndex;

  public long updatedTime;

  /**
   * Starts true and stays so until set otherwise.
   */
  public boolean hasMore = true;
  public boolean dissolved = false;
  public boolean isMember;

  public int memberCount;
  public int inboxType;

  @Deprecated
  public long minIndex;

  @Deprecated
  public long readIndex;

  public boolean isMute() {
    return settingInfo != null && settingInfo.mute;
  }

  @Deprecated
  public boolean isStickTop() {
    return settingInfo != null && settingInfo.stickTop;
  }

  @Deprecated
  public boolean isFavorite() {
    return settingInfo != null && settingInfo.favor;
  }

  public boolean isLocal() {
    return conversationShortId <= 0;
  }

  @Deprecated
  public String ticket;

  @Deprecated
  public List<Long> memberIds;

  @Deprecated
  public List<IMMessage> unreadSelfMentionedMessages;

  public boolean hasUnreadSelfMentionedMsg() {
    if (unreadSelfMentionedMessages == null || unreadSelfMentionedMessages.isEmpty()) {
      return false;
    }

    return true;
  }

  public String getFirstUnreadSelfMentionedMsgId() {
    IMMessage message = getFirstUnreadSelfMentionedMsg();
    return null == message ? null : message.uuid;
  }

  /**
   * Takes the list's last element as the first unread mention, and returns null when the list is
   * null or empty. getFirstUnreadSelfMentionedMsgId returns that message's uuid, or null.
   */
  public IMMessage getFirstUnreadSelfMentionedMsg() {
    IMMessage imMessage = null;
    if (unreadSelfMentionedMessages != null && !unreadSelfMentionedMessages.isEmpty()) {
      imMessage = unreadSelfMentionedMessages.get(unreadSelfMentionedMessages.size() - 1);
    }
    return imMessage;
  }
}
