/*
 * Holds the account fields handed back by sign-in, which Rocket.loggedIn reads for the open-id
 * query and the login way. All fields are final, with plain getters. toString builds a JSON object
 * with snake_case keys and nests each bound identity by reparsing that identity's own JSON text.
 */
package com.bytedance.ttgame.rocketapi.account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One account: its id, login type, bind state and bound identities. toString is its JSON text. */
public class ExtraData {
    private final long userId;
    private final int userType;
    private final int bindStatus;
    private final String channel;
    private final String channelId;
    private final boolean guest;
    private final boolean verified;
    /**
     * The list is stored and returned as given, with no copy. toString iterates it, so a null list
     * throws NullPointerException there.
     */
    private final List<ExtraBindData> i18nBindData;

    public ExtraData(long userId, int userType, int bindStatus, String channel, String channelId,
                     boolean guest, boolean verified, List<ExtraBindData> i18nBindData) {
        this.userId = userId;
        this.userType = userType;
        this.bindStatus = bindStatus;
        this.channel = channel;
        this.channelId = channelId;
        this.guest = guest;
        this.verified = verified;
        this.i18nBindData = i18nBindData;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    /** 1 when the account has an identity bound, else 0 */
    public int getBindStatus() {
        return bindStatus;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isVerified() {
        return verified;
    }

    public List<ExtraBindData> getI18nBindData() {
        return i18nBindData;
    }

    @Override
    public String toString() {
        try {
            JSONArray binds = new JSONArray();
            for (ExtraBindData bind : i18nBindData) {
                // Reparsing the identity's JSON text nests it as an object rather than a string;
                // its user id appears under the key "puid".
                binds.put(new JSONObject(bind.toString()));
            }
            // For example, user 7, type 2 with no bound identities gives
            // {"user_id":7,"user_type":2,...,"bind_data":[]}; a null channel leaves its key out,
            // because JSONObject.put removes a key for null.
            return new JSONObject().put("user_id", userId).put("user_type", userType)
                    .put("bind_status", bindStatus).put("channel", channel).put("channel_id", channelId)
                    .put("is_guest", guest).put("is_verified", verified).put("bind_data", binds).toString();
        } catch (JSONException e) {
            // A JSONException from put or from reparsing an identity is rethrown unchecked, so
            // toString never declares it.
            throw new IllegalStateException(e);
        }
    }
}
