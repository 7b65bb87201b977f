/*
 * Carries one share request: the Activity it starts from, the content model and the event
 * listener. It is assembled through the nested Builder and read back with getters.
 */
package com.bytedance.ttgame.module.share.api.entity;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;

/** One share request: the activity it starts from, its content, and who hears its events. */
public class TTShareData {
    private Activity activity;
    private TTShareContentModel shareContentModel;
    private TTShareEventCallback eventCallback;

    public Activity getActivity() {
        return activity;
    }

    public TTShareContentModel getShareContentModel() {
        return shareContentModel;
    }

    public TTShareEventCallback getEventCallback() {
        return eventCallback;
    }

    public static class Builder {
        /**
         * build() returns this single instance, so setters called after build() still change it;
         * parts never set stay null.
         */
        private final TTShareData data = new TTShareData();

        public Builder setActivity(Activity activity) {
            data.activity = activity;
            return this;
        }

        public Builder setShareContentModel(TTShareContentModel shareContentModel) {
            data.shareContentModel = shareContentModel;
            return this;
        }

        /**
         * A null callback is stored as null; no default listener is substituted here.
         */
        public Builder setEventCallback(TTShareEventCallback eventCallback) {
            data.eventCallback = eventCallback;
            return this;
        }

        public TTShareData build() {
            return data;
        }
    }
}
