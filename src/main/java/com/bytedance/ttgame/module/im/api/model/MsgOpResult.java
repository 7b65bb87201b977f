/*
 * Outcome of a message operation: result code, message identifier, block status, check code and
 * message, extra info and log id.
 */
package com.bytedance.ttgame.module.im.api.model;

public class MsgOpResult {
    public int resultCode;

    public String messageIdentifier;
    public int blockListStatus;

    public long checkCode;
    public String checkMessage;
    //除了提示str以外的其他附加信息
    public String extraInfo;
    //接口调用的logId
    public String logId;

    /**
     * Leaves every field at its default of zero or null.
     */
    public MsgOpResult(){

    }

    /**
     * Delegates with extraInfo null. messageIdentifier, blockListStatus and logId stay unset in
     * both value constructors.
     */
    public MsgOpResult(int resultCode, long checkCode, String checkMessage) {
        this(resultCode, checkCode, checkMessage, null);
    }

    public MsgOpResult(int resultCode, long checkCode, String checkMessage, String extraInfo) {
        this.resultCode = resultCode;
        this.checkCode = checkCode;
        this.checkMessage = checkMessage;
        this.extraInfo = extraInfo;
    }
}
