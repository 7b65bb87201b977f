package com.bytedance.ttgame.module.share.api.panel;

/** Share targets. */
public enum TTShareItemType {
    QZONE,
    QQ,
    WX,
    WX_TIMELINE,
    WEIBO,
    DOUYIN,
    FACEBOOK,
    MESSENGER,
    INSTAGRAM,
    WHATSAPP,
    LINE,
    KAKAO,
    TIKTOK,
    TWITTER,
    SYSTEM,
    DOUYIN_IM
}
