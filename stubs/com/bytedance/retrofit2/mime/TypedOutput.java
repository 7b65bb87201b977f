/*
 * Part of the small working replacement of the network stack (stubs/, over OkHttp; see Retrofit):
 * a request body sent as it is (a @Body argument of this type).
 */
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface TypedOutput {
    /** the Content-Type, or null */
    String mimeType();

    void writeTo(OutputStream out) throws IOException;
}
