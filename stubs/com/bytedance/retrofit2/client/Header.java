/*
 * Part of the small working replacement of the network stack (stubs/, over OkHttp; see Retrofit):
 * one request header, as a @HeaderList argument holds them.
 */
package com.bytedance.retrofit2.client;

public final class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
