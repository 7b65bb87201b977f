/*
 * Gson model that links an activity's url and id to an in-game id, kept from shrinking by @Keep.
 */
package com.bytedance.ttgame.module.rn.api.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SceneData {

    // 活动的链接
    @SerializedName("activityUrl")
    public String activityUrl;

    // 游戏内的id
    @SerializedName("inGameId")
    public String inGameId;

    // 活动的id
    @SerializedName("activityId")
    public String activityId;



}
