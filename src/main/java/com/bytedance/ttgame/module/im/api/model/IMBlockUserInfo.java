package com.bytedance.ttgame.module.im.api.model;

/**
 * One blocked user and when the block was made.
 */
public class IMBlockUserInfo {
    public long userId;
    public long createTime;
}
