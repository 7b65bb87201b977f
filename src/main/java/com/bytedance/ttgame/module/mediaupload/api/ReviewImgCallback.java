/*
 * Receives an image review's result, or the error when the review failed.
 */
package com.bytedance.ttgame.module.mediaupload.api;

public interface ReviewImgCallback {

    void onReviewSuccess(ReviewImageResult result);

    void onReviewFailed(ErrorResponse error);
}
