/*
 * Gson model of an RN window: id, url, showing flag, type and in-game id, under JSON keys equal to
 * the field names.
 */
package com.bytedance.ttgame.module.rn.api.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RNWindow {
  @SerializedName("windowId")
  public String windowId;

  @SerializedName("url")
  public String url;

  /**
   * Stays false when the key is missing.
   */
  @SerializedName("isShowing")
  public boolean isShowing;

  @SerializedName("type")
  public int type;

  @SerializedName("inGameId")
  public String inGameId;
}
