package com.bytedance.ttgame.rocketapi.account;

import org.json.JSONException;
import org.json.JSONObject;

/** One identity bound to an account: its id with the login type's provider, and that type. */
public class ExtraBindData {
    public long userId;
    public int user_type;
    public String avatar_url;

    public ExtraBindData(long userId, int user_type, String avatar_url) {
        this.userId = userId;
        this.user_type = user_type;
        this.avatar_url = avatar_url;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("puid", userId).put("user_type", user_type).put("avatar_url", avatar_url).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
