package com.bytedance.ttgame.module.im.api.model;

/**
 * An image message's image in three sizes (origin, preview, thumb), read from its attachment.
 */
public class MsgImgData {
    public String originUrl;
    public String localPath;
    public String type;
    public String mimeType;
    public String md5;
    public int imageWidth;
    public int imageHeight;
    public String previewUrl;
    public int previewWidth;
    public int previewHeight;
    public String thumbUrl;
    public int thumbWidth;
    public int thumbHeight;
}
