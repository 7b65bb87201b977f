package com.bytedance.ttgame.module.upgrade.model;

import androidx.annotation.Keep;

/** The server's answer to the update check: code 0 and, when there is an update, its data. */
@Keep
public class UpgradeCheckResponse {
    public int code;
    public String message;
    public Data data;

    @Keep
    public static class Data {
        public String channelId;
        public String url;
        public String bakUrl;
        public int urlType;
        /** the dialog's text; empty means no update */
        public String text;
        /** 1: the update is forced */
        public int forceUpdate;
        /** 0: every version below {@link #version} is asked to update */
        public int forceUpdateType;
        public String version;
        public String minVersion;
        public String maxVersion;
        /** 1: true */
        public int antiHijacking;
    }
}
