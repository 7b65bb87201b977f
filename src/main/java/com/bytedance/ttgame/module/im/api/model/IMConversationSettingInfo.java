/*
 * Per-conversation settings: a mute flag, deprecated stick-top, favor, id and version fields, and
 * a string extension map.
 */
package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

public class IMConversationSettingInfo {

  @Deprecated
  public String conversationId;
  @Deprecated
  public long version;

  // 免打扰
  public boolean mute;
  @Deprecated
  public boolean stickTop;
  @Deprecated
  public boolean favor;

  public Map<String, String> ext;
}
