/*
 * Part of the small working replacement of the network stack (stubs/, over OkHttp; see Retrofit):
 * an answer's body unparsed (a call declared as Call<TypedInput>).
 */
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    InputStream in() throws IOException;
}
