package com.bytedance.ttgame.module.mediaupload.api;

/** extra: the caller's "extra" value, handed back with each answer */
public interface UploadImgCallback {

    void onUploading(long progress, String extra);

    void onUploadSuccess(UploadImageResult result, String extra);

    void onUploadFailed(ErrorResponse error, String extra);
}
