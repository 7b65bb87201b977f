package com.bytedance.ttgame.main.internal;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's core: its settings and context, this install's ids and language, and the event
 * reporting that every module sends its events to.
 */
public interface IMainInternalService extends IModuleApi {
    SdkConfig getSdkConfig();

    Context getAppContext();

    boolean isDebug();

    /** an event with its parameters */
    void sendLog(String event, JSONObject params);

    /** an interface statistics event; the values may be arrays */
    void sendItfStatistics(String event, Map<String, Object> params);

    /** a monitor event: status category, metric (may be null) and extra values */
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

    /** applies the SDK's current language to the activity's resources */
    void changeContextLocale(Activity activity);

    String getDeviceId();

    String getInstallId();

    String getCurrentLanguage();
}
