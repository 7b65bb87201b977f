/*
 * Bare error record: code, status, check code and message, extra info and log id.
 */
package com.bytedance.ttgame.module.im.api.model;

public class IMErrorInfo {
    public int code;
    public int status;
    public long checkCode;
    public String checkMsg;
    public String extraInfo;
    public String logId;
}
