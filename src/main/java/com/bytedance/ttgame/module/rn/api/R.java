package com.bytedance.ttgame.module.rn.api;

public final class R {
    private R() {
    }

}
