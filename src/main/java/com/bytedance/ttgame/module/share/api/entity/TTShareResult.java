/*
 * Holds one share's outcome: the error code and the target, both set by the constructor, plus
 * errorMsg, which stays null until assigned directly.
 */
package com.bytedance.ttgame.module.share.api.entity;

import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

/** Result of one share: errorCode 10000 is success. */
public class TTShareResult {
    public int errorCode;
    public String errorMsg;
    public TTShareItemType shareType;

    public TTShareResult(int errorCode, TTShareItemType shareType) {
        this.errorCode = errorCode;
        this.shareType = shareType;
    }
}
