/*
 * Mutable holder for IM settings: app key, HTTP and websocket hosts, numeric ids, and inbox
 * numbers.
 */
package com.bytedance.ttgame.module.im;

import androidx.annotation.Keep;

@Keep
public class TTIMConfig {
    public String appKey;
    public String httpHost;
    public String wsHost;
    public String httpHostBoe;
    public String wsHostBoe;
    public int aid;
    public int fpid;

    public int service;
    public int method;
    public int[] inboxes;

}
