package com.bytedance.ttgame.module.share.api.panel;

import java.util.Locale;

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
    DOUYIN_IM;

    /** the target's channel name as logs and the share library know it ("system", "wx_timeline"...) */
    public static String getChannel(TTShareItemType type) {
        return type == null ? null : type.name().toLowerCase(Locale.ROOT);
    }
}
