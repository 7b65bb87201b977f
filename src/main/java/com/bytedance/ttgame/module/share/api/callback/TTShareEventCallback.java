/*
 * Listener for the events of one share: its result, media downloads, permission grants and status
 * changes, each with its own method. EmptyShareEventCallBack implements all four as no-ops, so a
 * caller can subclass it and override only the events it needs.
 */
package com.bytedance.ttgame.module.share.api.callback;

import com.bytedance.ttgame.module.share.api.entity.TTShareDownloadStatus;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTSharePermissionType;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.entity.TTShareStatus;

/** Events of one share. */
public interface TTShareEventCallback {

    void onShareResultEvent(TTShareResult result);

    void onDownloadEvent(TTShareDownloadStatus downloadStatus, String shareItemType, TTShareModel shareContentParams);

    void onPermissionGrantedEvent(TTSharePermissionType sharePermissionType, TTShareModel shareContentParams, String msg);

    void onStatusEvent(TTShareStatus status);

    /** ignores every event; callers override the ones they want */
    class EmptyShareEventCallBack implements TTShareEventCallback {
        /**
         * Each override is empty, so any event a subclass doesn't override is dropped silently.
         */
        @Override
        public void onShareResultEvent(TTShareResult result) {
        }

        @Override
        public void onDownloadEvent(TTShareDownloadStatus downloadStatus, String shareItemType, TTShareModel shareContentParams) {
        }

        @Override
        public void onPermissionGrantedEvent(TTSharePermissionType sharePermissionType, TTShareModel shareContentParams, String msg) {
        }

        @Override
        public void onStatusEvent(TTShareStatus status) {
        }
    }
}
