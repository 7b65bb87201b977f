/*
 * Holds a conversation's core info as plain get and set fields, with no checks and no copying.
 * ConversationDao saves it inside its conversation's JSON, because Gson serialises the nested
 * record along with the conversation's other fields.
 */
package app.optional.im;

import java.util.Map;

/**
 * A conversation's core info: name, description, icon, notice, owners and ext, with its version.
 */
public class ConversationCoreRecord {
    private String conversationId;
    private long version;
    private String name;
    private String desc;
    private String icon;
    private String notice;
    /**
     * owner is held as a long and secOwner as a string; each is set on its own and neither is
     * checked against the other.
     */
    private long owner;
    private String secOwner;
    /**
     * Held by reference: a map changed after setExt changes this record too.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public String getSecOwner() {
        return secOwner;
    }

    public void setSecOwner(String secOwner) {
        this.secOwner = secOwner;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

}
