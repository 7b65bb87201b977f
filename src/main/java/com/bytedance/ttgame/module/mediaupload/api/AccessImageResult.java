package com.bytedance.ttgame.module.mediaupload.api;

/** A picked image: its uri and path, dimensions (-1 when undecodable), mime type, extension and size in bytes. */
public class AccessImageResult {
    public final int code;
    public final String message;
    public final String uri;
    public final String path;
    public final int width;
    public final int height;
    public final String mimeType;
    public final String extension;
    public final long size;

    public AccessImageResult(int code, String message, String uri, String path, int width, int height,
                             String mimeType, String extension, long size) {
        this.code = code;
        this.message = message;
        this.uri = uri;
        this.path = path;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.extension = extension;
        this.size = size;
    }
}
