package com.bytedance.ttgame.module.loccom.api.model;

/** Codes a location lookup fails with when the server gave none. */
public final class ResponseCode {
    public static final int ERROR = -1;

    private ResponseCode() {
    }
}
