package com.bytedance.ttgame.rocketapi.account;

import org.json.JSONException;
import org.json.JSONObject;

/** One identity bound to an account: its id with the login type's provider, that type, and its profile there. */
public class ExtraBindData {
    public long userId;
    public int user_type;
    public String avatar_url;
    public String nickname;

    public ExtraBindData(long userId, int user_type, String avatar_url, String nickname) {
        this.userId = userId;
        this.user_type = user_type;
        this.avatar_url = avatar_url;
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("puid", userId).put("user_type", user_type).put("avatar_url", avatar_url).put("nickname", nickname).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
