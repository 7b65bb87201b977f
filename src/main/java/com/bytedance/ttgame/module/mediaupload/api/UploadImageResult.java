package com.bytedance.ttgame.module.mediaupload.api;

/** An upload's outcome: the review result (null: none), the local path, the url and store uri, the image. */
public class UploadImageResult {
    public final int code;
    public final String message;
    public final Boolean reviewResult;
    public final String path;
    public final String url;
    public final String storeUri;
    public final AccessImageResult image;

    public UploadImageResult(int code, String message, Boolean reviewResult, String path, String url,
                             String storeUri, AccessImageResult image) {
        this.code = code;
        this.message = message;
        this.reviewResult = reviewResult;
        this.path = path;
        this.url = url;
        this.storeUri = storeUri;
        this.image = image;
    }
}
