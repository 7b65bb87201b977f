package com.bytedance.ttgame.module.rating.api.callback;

/**
 * Holds the callback that a custom rating dialog (see ICustomRatingDialog) reports its events to.
 */
public final class CustomDialogManager {
    private static final CustomDialogManager INSTANCE = new CustomDialogManager();

    private IRatingDialogCallback mCallback;

    public static CustomDialogManager getInstance() {
        return INSTANCE;
    }

    public void setIPraiseDialogCallback(IRatingDialogCallback callback) {
        mCallback = callback;
    }

    public IRatingDialogCallback getIPraiseDialogCallback() {
        return mCallback;
    }
}
