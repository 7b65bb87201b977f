package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * A conversation's shared info: name, description, icon, notice, owner and ext.
 */
public class IMConversationCoreInfo {
    public String conversationId;
    public long version;
    public String name;
    public String desc;
    public String icon;
    public String notice;
    public long owner;
    public String secOwner;
    public Map<String, String> ext;
}
