package com.bytedance.ttgame.module.rating.api;

/** The player's choice in the deprecated rating view. */
public interface IRatingViewCallback {

    void onPraise();

    void onFeedback();
}
