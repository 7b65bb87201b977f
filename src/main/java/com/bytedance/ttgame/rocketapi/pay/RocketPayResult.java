package com.bytedance.ttgame.rocketapi.pay;

/** Outcome of one order: its ids, and the code and message of the payment (0 when paid). */
public class RocketPayResult {
    private final String gameOrderId;
    private final String gameProductId;
    private final int sdkCode;
    private final String sdkMessage;

    public RocketPayResult(String gameOrderId, String gameProductId, int sdkCode, String sdkMessage) {
        this.gameOrderId = gameOrderId;
        this.gameProductId = gameProductId;
        this.sdkCode = sdkCode;
        this.sdkMessage = sdkMessage;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getGameProductId() {
        return gameProductId;
    }

    public int getSdkCode() {
        return sdkCode;
    }

    public String getSdkMessage() {
        return sdkMessage;
    }
}
