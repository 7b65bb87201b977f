package com.bytedance.ttgame.module.notice.api;

import com.google.gson.Gson;

import java.util.List;

/** The notices fetched; its text (JSON) is what the game gets. */
public class ResponseData {
    private List<Notice> notices;

    public static class Notice {
        private long noticeId;
        private String title;
        private String content;
        private String scene;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
