package com.bytedance.ttgame.rocketapi.account;

/** Result of a succession-code call: code 0 with the account's id and code, else code and message. */
public class SuccessionCodeResult {
    public int code;
    public String message;
    public Data data;

    public SuccessionCodeResult(int code, String message, Data data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static class Data {
        public String succession_id;
        public String succession_code;

        public Data(String succession_id, String succession_code) {
            this.succession_id = succession_id;
            this.succession_code = succession_code;
        }
    }
}
