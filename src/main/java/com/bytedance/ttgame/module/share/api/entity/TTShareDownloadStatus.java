package com.bytedance.ttgame.module.share.api.entity;

/** Download state of a share's media, as TTShareEventCallback.onDownloadEvent reports it. */
public enum TTShareDownloadStatus {
}
