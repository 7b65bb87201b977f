package com.bytedance.ttgame.rocketapi.callback;

/** What Rocket.init hands to InitCallback.onSuccess. */
public class InitResult {
}
