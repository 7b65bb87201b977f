/*
 * Receives a picked image's details, or the error when access failed.
 */
package com.bytedance.ttgame.module.mediaupload.api;

public interface AccessImgCallback {

    void onAccessSuccess(AccessImageResult result);

    void onAccessFailed(ErrorResponse error);
}
