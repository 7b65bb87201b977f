/*
 * Holds a token request's response; isSuccess requires code 0 and a data object whose token is
 * non-empty.
 */
package com.bytedance.ttgame.module.im.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class TokenResponse {
    public int code;
    public String message;
    public TokenData data;
    public String log_id;

    public boolean isSuccess() {
        return code == 0 && data != null && !TextUtils.isEmpty(data.token);
    }
}
