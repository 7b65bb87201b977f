package com.bytedance.ttgame.module.push.api;

/** One push message: the page it opens and its extra data. */
public class PushInfo {
    private final String openUrl;
    private final String ext;

    public PushInfo(String openUrl, String ext) {
        this.openUrl = openUrl;
        this.ext = ext;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getExt() {
        return ext;
    }
}
