package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;

/**
 * The result of one IM request: its value, or the error.
 */
public interface IMRequestListener<T> {

    void onSuccess(T result);

    void onFailure(IMErrorInfo errorInfo);
}
