package com.bytedance.ttgame.module.im.api;

public final class R {

    private R() {
    }
}
