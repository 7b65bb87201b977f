package com.bytedance.ttgame.module.im.model;

import androidx.annotation.Keep;

/**
 * The data of a token answer: the IM login token.
 */
@Keep
public class TokenData {
    public String token;
}
