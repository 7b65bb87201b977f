/*
 * Holds one user's profile as four strings, set one by one and read back unchanged;
 * UserInfoFetcher fills it from a GET_USER_PROFILE answer, storing the uid in its String.valueOf
 * form.
 */
package app.optional.im;

/**
 * A user's profile as the IM server returns it.
 */
public class UserInfoRecord {
    private String uid;
    private String nickname;
    private String avatar;
    private String ext;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

}
