package com.bytedance.ttgame.module.cdkey.api;

/** The server's answer to a gift code exchange. */
public class CDkeyExchangeResult {
    private final int code;
    private final String message;

    public CDkeyExchangeResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
