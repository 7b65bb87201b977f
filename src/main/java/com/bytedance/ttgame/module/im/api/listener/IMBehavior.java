/*
 * Base class of optional hooks for IM events: login, init and per-inbox init progress, an invalid
 * token, init result pages, pulling, abnormal socket close and a DB proxy call. Each method is
 * empty by default, so a subclass overrides only what it needs. The two getters return null unless
 * overridden, which means no sec uid and no extra request headers are supplied.
 */
package com.bytedance.ttgame.module.im.api.listener;

import java.util.Map;

public abstract class IMBehavior {

    public void onLogin(boolean isLogin, long userId) {}

    public void onInitEnd() {
    }

    public void onInitMessageEnd() {
    }

    public void onInboxInitEnd(int inbox) {
    }

    public void onInboxInitMessageEnd(int inbox) {
    }

    public void onTokenInvalid() {

    }

    public void onIMInitResult(int isFullInit, int code) {

    }

    public void onIMInitPageResult(int page, long nextCursor, long lastCursor) {

    }

    public String getSecUid() {
        return null;
    }

    public Map<String, String> getRequestCommonHeader() {
        return null;
    }

    public void onGlobalPulling(int pullCount, int finishReason) {
    }

    public void onWSClosedAbnormally() {
    }

    public void doDBProxy() {
    }

    public void onPullMsg(int count, int finishReason) {
    }
}
