package com.bytedance.ttgame.module.mediaupload.api;

/** The image server's answer: code 0 and data, or a code and message. */
public class Response<T> {
    public int code;
    public String message;
    public T data;
}
