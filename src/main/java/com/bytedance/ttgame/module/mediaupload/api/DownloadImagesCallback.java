/*
 * Receives several fetched images' urls or an error; both come with the extra string.
 */
package com.bytedance.ttgame.module.mediaupload.api;

import java.util.Map;

public interface DownloadImagesCallback {

    /** urls: image uuid -> url */
    void onDownloadSuccess(Map<String, String> urls, String extra);

    void onDownloadFailed(ErrorResponse error, String extra);
}
