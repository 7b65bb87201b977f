/*
 * Part of the small working replacement of the network stack (stubs/, over OkHttp; see Retrofit).
 * The POST body is a form made of the @FieldMap argument.
 */
package com.bytedance.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FormUrlEncoded {
}
