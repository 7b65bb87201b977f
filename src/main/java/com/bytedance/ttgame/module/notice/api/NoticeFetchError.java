package com.bytedance.ttgame.module.notice.api;

import com.google.gson.Gson;

/** Why fetching the notices failed; its text (JSON) is what the game gets. */
public class NoticeFetchError {
    private final int code;
    private final String message;

    public NoticeFetchError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
