package com.bytedance.ttgame.module.rating.api.callback;

/**
 * 自定义评分弹窗展示时通知接口
 */
public interface ICustomRatingDialog {

    // 自定义评分弹窗展示时通知
    void onCustomRatingShow();

}
