package com.bytedance.ttgame.module.share.api.entity;

/** A stage of a share, as TTShareEventCallback.onStatusEvent reports it. */
public enum TTShareStatus {
}
