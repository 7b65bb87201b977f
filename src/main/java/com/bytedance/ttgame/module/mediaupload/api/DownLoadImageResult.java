package com.bytedance.ttgame.module.mediaupload.api;

import com.google.gson.annotations.SerializedName;

/** One image's url, as the server answers it. */
public class DownLoadImageResult {
    @SerializedName("url")
    public final String url;

    public DownLoadImageResult(String url) {
        this.url = url;
    }
}
