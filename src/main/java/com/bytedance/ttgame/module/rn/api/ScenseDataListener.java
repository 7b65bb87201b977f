/*
 * Receives scene data as a list of string maps, or a bare failure signal.
 */
package com.bytedance.ttgame.module.rn.api;

import java.util.List;
import java.util.Map;

public interface ScenseDataListener {

    void onSuccess(List<Map<String, String>> scenseData);

    void onFailed();

}
