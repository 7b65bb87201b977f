package com.bytedance.ttgame.module.share.api.entity;

/** A permission a share asked for, as TTShareEventCallback.onPermissionGrantedEvent reports it. */
public enum TTSharePermissionType {
}
