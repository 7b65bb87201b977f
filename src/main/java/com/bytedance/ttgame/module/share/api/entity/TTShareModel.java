/*
 * Mutable bean describing one share as it is sent: its target, content type, texts, media URLs,
 * strategy and flags, plus the event listener. Most fields have a setter/getter pair. requestData,
 * panelId, resourceId and forceUpdate have only getters, so through this class's own methods they
 * stay null or false.
 */
package com.bytedance.ttgame.module.share.api.entity;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

/** One share as the share service sends it: content, target, how to share and who hears of it. */
public class TTShareModel {
    /**
     * Every field starts at Java's default, null for objects and false for booleans, and no setter
     * validates its input.
     */
    private TTShareItemType shareType;
    private TTShareContentType shareContentType;
    private String title;
    private String text;
    private String targetUrl;
    private String imageUrl;
    private String videoUrl;
    private String thumbnailUrl;
    private String shareStrategy;
    private String requestData;
    private String panelId;
    private String resourceId;
    private boolean disableGetShareInfo;
    private boolean forceUpdate;
    private TTShareEventCallback eventCallBack;

    public TTShareItemType getShareType() {
        return shareType;
    }

    public void setShareType(TTShareItemType shareType) {
        this.shareType = shareType;
    }

    public TTShareContentType getShareContentType() {
        return shareContentType;
    }

    /**
     * shareType and shareContentType are stored independently and are not checked against each
     * other or against the URLs.
     */
    public void setShareContentType(TTShareContentType shareContentType) {
        this.shareContentType = shareContentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /** "sys" for the system share, "sdk" for the target's own SDK; empty until set */
    public String getShareStrategy() {
        return shareStrategy;
    }

    /**
     * The value is stored exactly as given; nothing limits it to particular strings.
     */
    public void setShareStrategy(String shareStrategy) {
        this.shareStrategy = shareStrategy;
    }

    public String getRequestData() {
        return requestData;
    }

    public String getPanelId() {
        return panelId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public boolean isDisableGetShareInfo() {
        return disableGetShareInfo;
    }

    /**
     * The only writer of disableGetShareInfo, which is false until called.
     */
    public void setIsDisableGetShareInfo(boolean disableGetShareInfo) {
        this.disableGetShareInfo = disableGetShareInfo;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public TTShareEventCallback getEventCallBack() {
        return eventCallBack;
    }

    /**
     * Stored by reference; null leaves the share's events unheard.
     */
    public void setEventCallBack(TTShareEventCallback eventCallBack) {
        this.eventCallBack = eventCallBack;
    }
}
