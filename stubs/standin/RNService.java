/*
 * Stand-in for the React Native runtime behind IRNService (not the runtime; no pages run here): it
 * keeps the bridges registered with registerRNAPI and lets the driver call them by name
 * (callBridge, the driver's `bridge` line), printing each answer and each event a bridge sends to
 * its page as "[bridge] ...". Calls that need the runtime's pages, windows or configuration answer
 * onFailed (or false, or no windows). Every other call is printed as "[rn] ...".
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.ttgame.module.rn.api.IActivityListener;
import com.bytedance.ttgame.module.rn.api.IConfigLoadListener;
import com.bytedance.ttgame.module.rn.api.IMarketListener;
import com.bytedance.ttgame.module.rn.api.IQueryNotifyListener;
import com.bytedance.ttgame.module.rn.api.IRNPageListener;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.api.IUnityNotificationListener;
import com.bytedance.ttgame.module.rn.api.IWindowOperationListener;
import com.bytedance.ttgame.module.rn.api.ScenseDataListener;
import com.bytedance.ttgame.module.rn.api.WindowListener;
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo;
import com.bytedance.ttgame.module.rn.api.model.RNWindow;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridges live in a static registry shared by every RNService instance, while rnDebug is per
 * instance. callBridge looks the bridge up under the BRIDGES lock but calls it outside that lock,
 * so a bridge that answers synchronously, or that registers another bridge, cannot deadlock.
 * Answers and events both go through print, which appends to lines under that list's lock before
 * writing to stdout. appOpenMarketUrl checks its listener for null; the other listener-taking
 * methods call it directly.
 */
public class RNService implements IRNService {
    /** every "[bridge] ..." line printed: answers and events */
    public static final List<String> lines = new ArrayList<>();
    /**
     * Keyed by getName(): registering a second bridge under the same name replaces the first, and
     * the map keeps the order of first registration.
     */
    private static final Map<String, ICommonBridgeInterface> BRIDGES = new LinkedHashMap<>();
    private static final Gson GSON = new Gson();

    private boolean rnDebug;

    /** a page's call: the bridge of that name answers method with the JSON object as its params */
    public static void callBridge(String bridgeName, String method, String json) {
        ICommonBridgeInterface bridge;
        synchronized (BRIDGES) {
            bridge = BRIDGES.get(bridgeName);
        }
        if (bridge == null) {
            print(bridgeName + "." + method + " no such bridge");
            return;
        }
        // A null or blank json gives empty params. Otherwise Gson fills a raw HashMap, so JSON
        // numbers arrive as Double and nested objects as maps.
        HashMap params = json == null || json.trim().isEmpty() ? new HashMap() : GSON.fromJson(json, HashMap.class);
        bridge.onBridgeCalled(method, params, new IResultCallback() {
            @Override
            public void onSuccess(HashMap result) {
                print(bridgeName + "." + method + " onSuccess " + GSON.toJson(result));
            }

            @Override
            public void onFailed(HashMap result) {
                print(bridgeName + "." + method + " onFailed " + GSON.toJson(result));
            }
        });
    }

    private static void print(String line) {
        synchronized (lines) {
            lines.add(line);
        }
        System.out.println("[bridge] " + line);
    }

    @Override
    public void registerRNAPI(ICommonBridgeInterface commonBridge) {
        commonBridge.setMessageListener((bridge, eventName, params) ->
                print(bridge.getName() + " event " + eventName + " " + GSON.toJson(params)));
        synchronized (BRIDGES) {
            BRIDGES.put(commonBridge.getName(), commonBridge);
        }
        System.out.println("[rn] bridge registered: " + commonBridge.getName());
    }

    private static void say(String what) {
        System.out.println("[rn] " + what);
    }

    @Override
    public void copyCommonBundle(Context context) {
        say("copyCommonBundle");
    }

    @Override
    public void gameWarDidFinish(Activity context) {
        say("gameWarDidFinish");
    }

    @Override
    public void initBundlePackages(Activity gameActivity) {
        say("initBundlePackages");
    }

    @Override
    public void startBind(Activity gameActivity, IRNPageListener listener) {
        say("startBind: no page runtime");
        listener.onFailed();
    }

    @Override
    public void invitationPreBind(Activity gameActivity) {
        say("invitationPreBind");
    }

    @Override
    public void openFaceCheck(Activity gameActivity, String type, IMarketListener listener) {
        say("openFaceCheck " + type + ": no page runtime");
        listener.onFailed();
    }

    @Override
    public void getSceneData(Activity gameActivity, String type, ScenseDataListener listener) {
        say("getSceneData " + type + ": no scene data");
        listener.onFailed();
    }

    @Override
    public void updateGameConfig(Activity gameActivity, GmUploadInfo info) {
        say("updateGameConfig " + GSON.toJson(info));
    }

    @Override
    public void setRNDebug(boolean rnDebug) {
        this.rnDebug = rnDebug;
    }

    @Override
    public boolean getRNDebug() {
        return rnDebug;
    }

    @Override
    public void gameHomeDidLoadWithRoleId(Activity gameActivity, GmUploadInfo info) {
        say("gameHomeDidLoadWithRoleId " + GSON.toJson(info));
    }

    @Override
    public void queryActivityNotifyByType(Activity gameActivity, String type, IQueryNotifyListener callback) {
        say("queryActivityNotifyByType " + type + ": no notices");
        callback.onFailed();
    }

    @Override
    public void queryActivityNotifyById(Activity gameActivity, String id, IQueryNotifyListener callback) {
        say("queryActivityNotifyById " + id + ": no notices");
        callback.onFailed();
    }

    @Override
    public List<RNWindow> getOpenWindowList() {
        return new ArrayList<>();
    }

    @Override
    public void fetchActivityUrlById(String id, IMarketListener markets) {
        say("fetchActivityUrlById " + id + ": no activity config");
        markets.onFailed();
    }

    @Override
    public void queryActivityNotify(Activity gameActivity, IConfigLoadListener callback) {
        say("queryActivityNotify: no activity config");
        callback.onfailed();
    }

    @Override
    public void queryActivityNotifyByType(Activity gameActivity, String type, IConfigLoadListener callback) {
        say("queryActivityNotifyByType " + type + ": no activity config");
        callback.onfailed();
    }

    @Override
    public void queryActivityNotifyById(Activity gameActivity, String id, IConfigLoadListener callback) {
        say("queryActivityNotifyById " + id + ": no activity config");
        callback.onfailed();
    }

    @Override
    public void queryConfigValueByKey(Activity gameActivity, String url, IConfigLoadListener callback) {
        say("queryConfigValueByKey " + url + ": no activity config");
        callback.onfailed();
    }

    @Override
    public boolean closeRNWindow(Activity gameActivity, String windowId, WindowListener listener) {
        say("closeRNWindow " + windowId + ": no such window");
        return false;
    }

    @Override
    public boolean appOpenMarketUrl(Activity gameActivity, String url) {
        return appOpenMarketUrl(gameActivity, url, "", new HashMap<>(), null);
    }

    @Override
    public boolean appOpenMarketUrl(Activity gameActivity, String url, String inGameId, IRNPageListener listener) {
        return appOpenMarketUrl(gameActivity, url, inGameId, new HashMap<>(), listener);
    }

    @Override
    public boolean appOpenMarketUrl(Activity gameActivity, String url, String inGameId, Map<String, ?> customData, IRNPageListener listener) {
        say("appOpenMarketUrl " + url + ": no page runtime");
        if (listener != null) {
            listener.onFailed();
        }
        return false;
    }

    @Override
    public void showRNWindow(Activity gameActivity, String windowId, IWindowOperationListener listener) {
        say("showRNWindow " + windowId + ": no such window");
        listener.onFailed();
    }

    @Override
    public void hideRNWindow(Activity gameActivity, String windowId, IWindowOperationListener listener) {
        say("hideRNWindow " + windowId + ": no such window");
        listener.onFailed();
    }

    @Override
    public void popAllWindow(Activity activity) {
        say("popAllWindow");
    }

    @Override
    public void notifyIconClickSceneDid(Activity gameActivity) {
        say("notifyIconClickSceneDid");
    }

    @Override
    public void openFaceVerify(Activity gameActivity, String type, IActivityListener listener) {
        say("openFaceVerify " + type + ": no page runtime");
        listener.onFailed();
    }

    @Override
    public void sendEventToRN(Activity gameActivity, String eventName, String params, String windowId) {
        say("event to window " + windowId + ": " + eventName + " " + params);
    }

    @Override
    public void registerRNUnityNotificationListener(IUnityNotificationListener unityNotificationListener) {
        say("registerRNUnityNotificationListener");
    }

    @Override
    public void openPage(Activity context, Bundle bundle) {
        say("openPage " + bundle);
    }
}
