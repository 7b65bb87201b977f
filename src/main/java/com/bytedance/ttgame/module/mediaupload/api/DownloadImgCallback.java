/*
 * Receives one fetched image's url or an error, with the extra string.
 */
package com.bytedance.ttgame.module.mediaupload.api;

public interface DownloadImgCallback {

    void onDownloadSuccess(DownLoadImageResult result, String extra);

    void onDownloadFailed(ErrorResponse error, String extra);
}
