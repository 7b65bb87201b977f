/*
 * Receives a notification list query result: a list of NotifyData on success, no details on
 * failure.
 */
package com.bytedance.ttgame.module.rn.api;

import com.bytedance.ttgame.module.rn.api.model.NotifyData;

import java.util.List;

public interface IQueryNotifyListener {
    /**
     * 通知列表查询成功
     */
    void onSuccess(List<NotifyData> list);

    /**
     * 通知列表查询失败
     */
    void onFailed();
}
