package com.bytedance.ttgame.module.im.api.observer;

/**
 * The older conversation observer; nothing calls it yet.
 */
@Deprecated
public interface IIMConversationObserver {
}
