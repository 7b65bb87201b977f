/*
 * Outcome of a conversation operation: a result code or status, check code and message, extra info
 * and a log id.
 */
package com.bytedance.ttgame.module.im.api.model;

public class ConversationOpResult {
    public int code;
    public int status;
    public long checkCode;
    public String checkMessage;
    public String extraInfo;
    public String logId;

    /**
     * Sets only code, so status and checkCode stay 0 and the strings stay null.
     */
    public ConversationOpResult(int code){
        this.code = code;
    }

    /**
     * Leaves code at 0 and logId null.
     */
    public ConversationOpResult(int status, long checkCode, String checkMessage, String extraInfo) {
        this.status = status;
        this.checkCode = checkCode;
        this.checkMessage = checkMessage;
        this.extraInfo = extraInfo;
    }
}
