package app.optional.im;

/**
 * The sender's profile carried with a message: portrait, nick name and basic ext info.
 */
public class SenderInfo {
    private String senderPortrait;
    private String senderNickName;
    private String basicExtInfo;

    public SenderInfo(String senderPortrait, String senderNickName, String basicExtInfo) {
        this.senderPortrait = senderPortrait;
        this.senderNickName = senderNickName;
        this.basicExtInfo = basicExtInfo;
    }

    public String getSenderPortrait() {
        return senderPortrait;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getBasicExtInfo() {
        return basicExtInfo;
    }
}
