/*
 * Small working replacement for the image uploader library's result record (the library is not
 * served by any registry).
 */
package com.ss.ttuploader;

public class TTImageXInfo {
    /** where the server stores the file */
    public String mStoreUri;
    public int mFileIndex;
    /** percent sent */
    public long mProgress;
    /** 0, the HTTP status of a refused upload, or -1 when the server could not be reached */
    public long mErrcode;
    /** the server's answer */
    public String mMediaInfo;
}
