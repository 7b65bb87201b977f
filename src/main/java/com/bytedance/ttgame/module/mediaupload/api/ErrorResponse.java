/*
 * An image request's failure: a code and a message, fixed at construction.
 */
package com.bytedance.ttgame.module.mediaupload.api;

public class ErrorResponse {
    public final int code;
    public final String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
