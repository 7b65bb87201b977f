/*
 * Small working replacement for the image uploader library's listener (the library is not served
 * by any registry).
 */
package com.ss.ttuploader;

public interface TTImageXUploaderListener {
    int MSG_PROGRESS = 1;
    int MSG_COMPLETE = 3;
    int MSG_FAIL = 4;

    /** what: 1 progress (parameter: percent), 3 done, 4 failed */
    void onNotify(int what, long parameter, TTImageXInfo info);
}
