/*
 * Declares the media module's image operations; every method returns void and reports through its
 * own callback.
 */
package com.bytedance.ttgame.module.mediaupload.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/** The game's images: pick (album 1, camera 2) and crop, upload with or without review, fetch urls. */
public interface IMediaUploadService extends IModuleApi {

    void accessLocalImage(Activity context, int sourceType, boolean needCrop, Map<String, String> map, AccessImgCallback callback);

    void uploadGameImage(Activity context, Map<String, String> map, UploadImgCallback callback);

    /**
     * Takes the same picking arguments as accessLocalImage but answers with an upload result.
     */
    void oneKeyUploadGameImage(Activity context, int sourceType, boolean needCrop, Map<String, String> map, UploadImgCallback callback);

    void fetchGameImage(Activity context, String uuid, String extra, DownloadImgCallback callback);

    /**
     * The plural fetches take an array of uuids and answer with one map.
     */
    void fetchGameImages(Activity context, String[] uuids, String extra, DownloadImagesCallback callback);

    /**
     * Width and height are boxed Integers, so either may be null.
     */
    void fetchGameCompressImage(Activity context, String uuid, String extra, Integer width, Integer height, DownloadImgCallback callback);

    void fetchGameCompressImages(Activity context, String[] uuids, String extra, Integer width, Integer height, DownloadImagesCallback callback);

    void fastRequestReview(Activity context, Map<String, String> map, ReviewImgCallback callback);
}
