/*
 * Smaller hook set for message init end, inbox init end and abnormal socket close, all no-ops by
 * default.
 */
package com.bytedance.ttgame.module.im.api.listener;

public abstract class SdkListener {

  public void onInitMessageEnd() {
  }

  public void onInboxInitMessageEnd(int inbox) {
  }

  public void onWSClosedAbnormally() {
  }
}
