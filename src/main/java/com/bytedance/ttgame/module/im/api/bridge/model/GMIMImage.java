/*
 * Describes one image at three sizes (original, preview and thumbnail), each with a URL and pixel
 * width and height, plus its format, MIME type and the original file's MD5.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import androidx.annotation.Keep;

@Keep
public class GMIMImage {
    public String originImageURL;
    public int imageWidth;
    public int imageHeight;

    public String previewImageURL;
    public int previewImageWidth;
    public int previewImageHeight;

    public String thumbImageURL;
    public int thumbImageWidth;
    public int thumbImageHeight;

    public String imageFormat;
    public String originMD5;
    public String mimeType;
}
