package com.bytedance.ttgame.module.rating.api.callback;

/** What the game's own rating dialog tells the SDK: shown, dismissed, and the two buttons. */
public interface IRatingDialogCallback {

    void onDialogShow();

    void onDialogDismiss();

    void onPraiseBtnClick();

    void onFeedbackBtnClick();
}
