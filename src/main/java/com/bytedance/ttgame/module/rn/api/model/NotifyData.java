/*
 * Gson model for one RN notification: an id plus a nested Notify carrying type, custom content and
 * count; notify starts as an empty Notify rather than null.
 */
package com.bytedance.ttgame.module.rn.api.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 查询RN通知返回的数据类
 */
@Keep
public class NotifyData {

    // 通知id
    @SerializedName("id")
    public String id;

    // 通知
    @SerializedName("notify")
    public Notify notify = new Notify();

    /**
     * type and count stay 0 when their keys are absent from the JSON.
     */
    @Keep
    public static class Notify {
        // 通知类型
        @SerializedName("type")
        public int type;

        // 通知内容
        @SerializedName("custom")
        public String custom;

        // 数字
        @SerializedName("count")
        public int count;
    }
}
