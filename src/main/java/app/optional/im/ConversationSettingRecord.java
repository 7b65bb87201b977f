/*
 * Holds one conversation's per-user settings as plain getter and setter pairs, with no checks or
 * derived values. Every field stays at its Java default (null, 0 or false) until it is set.
 */
package app.optional.im;

import java.util.Map;

/**
 * The user's settings of a conversation: stick on top, mute, favourite and ext, with its version.
 */
public class ConversationSettingRecord {
    private String conversationId;
    private long version;
    private boolean stickTop;
    private boolean mute;
    private boolean favor;
    /**
     * The map is kept as given and getExt returns that same instance, so changes made through
     * either reference alter the record.
     */
    private Map<String, String> ext;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isFavor() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

}
