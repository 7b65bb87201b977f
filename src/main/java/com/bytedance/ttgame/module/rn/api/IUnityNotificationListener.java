package com.bytedance.ttgame.module.rn.api;

/**
 * Registered with IRNService.registerRNUnityNotificationListener to hear the pages'
 * notifications to the game (no page here sends one).
 */
public interface IUnityNotificationListener {
}
