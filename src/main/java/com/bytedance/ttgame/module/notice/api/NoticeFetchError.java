package com.bytedance.ttgame.module.notice.api;

/** Why fetching the notices failed. */
public class NoticeFetchError {
}
