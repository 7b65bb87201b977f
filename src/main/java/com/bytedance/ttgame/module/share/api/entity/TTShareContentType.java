package com.bytedance.ttgame.module.share.api.entity;

/** What a share carries. */
public enum TTShareContentType {
    TEXT,
    IMAGE,
    H5,
    VIDEO
}
