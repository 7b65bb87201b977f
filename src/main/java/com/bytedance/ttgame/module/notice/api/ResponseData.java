package com.bytedance.ttgame.module.notice.api;

/** The notices fetched. */
public class ResponseData {
}
