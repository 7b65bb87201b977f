/*
 * Stand-in for push delivery behind IPushService (not a push service: delivery is the device's
 * and a cloud's). It keeps the callbacks added with addPushCallback and hands each push that
 * deliver() is given (the driver's `push` line) to all of them.
 */
package standin;

import com.bytedance.ttgame.module.push.api.IPushCallback;
import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.module.push.api.PushInfo;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushService implements IPushService {
    private static final List<IPushCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    @Override
    public void addPushCallback(IPushCallback callback) {
        CALLBACKS.add(callback);
    }

    /** one push delivered to the device: {"openUrl": ..., "ext": ...} */
    public static void deliver(String json) throws Exception {
        JSONObject push = new JSONObject(json);
        PushInfo info = new PushInfo(push.optString("openUrl"), push.optString("ext"));
        System.out.println("[push] delivered to " + CALLBACKS.size() + " callback(s): " + json);
        for (IPushCallback callback : CALLBACKS) {
            callback.onReceivedPush(info);
        }
    }
}
