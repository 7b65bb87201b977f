/*
 * Holds a review's outcome as a Boolean, which may be null.
 */
package com.bytedance.ttgame.module.mediaupload.api;

public class ReviewImageResult {
    public final Boolean reviewResult;

    public ReviewImageResult(Boolean reviewResult) {
        this.reviewResult = reviewResult;
    }
}
