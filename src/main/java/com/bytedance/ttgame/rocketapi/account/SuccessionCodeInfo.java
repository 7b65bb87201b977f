package com.bytedance.ttgame.rocketapi.account;

/** A succession id and its code, with which an account logs in on another install. */
public class SuccessionCodeInfo {
    private final String id;
    private final String code;

    public SuccessionCodeInfo(String id, String code) {
        this.id = id;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
