package com.bytedance.ttgame.rocketapi.account;

/**
 * Result of a login, bind or logout: code 0 on success, else the failure code and message. data
 * holds the account the call left logged in, if any.
 */
public class UserInfoResult {
    public int code;
    public String message;
    public Data data;

    public UserInfoResult(int code, String message, Data data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static class Data {
        private final ExtraData extraData;
        private final String token;

        public Data(ExtraData extraData, String token) {
            this.extraData = extraData;
            this.token = token;
        }

        public ExtraData getExtraData() {
            return extraData;
        }

        public String getToken() {
            return token;
        }
    }
}
