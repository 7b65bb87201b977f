/*
 * Small working replacement for the image uploader library's data reader (the library is not
 * served by any registry): where the uploader takes the bytes it sends.
 */
package com.ss.ttuploader;

public interface TTMediaDataReader {

    boolean open();

    long size();

    /** up to length bytes from offset into buffer; the count read, -1 at the end */
    int read(long offset, byte[] buffer, int length);

    void close();
}
