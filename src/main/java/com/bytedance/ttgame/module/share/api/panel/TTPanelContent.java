package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

/** What the share panel shows: the content to share, from which activity. */
public class TTPanelContent {
    public Activity activity;
    public TTShareModel shareContent;
    public boolean disableGetShareInfo;
}
