package com.bytedance.ttgame.module.im.api.listener;

/**
 * The upload steps of a media message's attachment, by the message's client id; isThumb tells
 * the thumbnail from the original.
 */
public interface MediaMsgUploadListener {

    void onGetUrlSuccess(String clientMsgId, boolean isThumb);

    void onGetUrlFail(String clientMsgId, boolean isThumb);

    void onUploadSuccess(String clientMsgId, boolean isThumb);

    void onUploadFail(String clientMsgId, boolean isThumb);

    void onUploadProgress(String clientMsgId);
}
