/*
 * Receives an RN config load: the config string on success, nothing on failure.
 */
package com.bytedance.ttgame.module.rn.api;

/**
 * 获取RN配置的回调接口
 */
public interface IConfigLoadListener {

    void onsuccess(String config);

    void onfailed();

}
