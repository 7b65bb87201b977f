package com.bytedance.ttgame.module.rn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import standin.RNService;

/** A bridge registered with the React Native service answers the driver's `bridge` line. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** answers "echo" with its params, after sending them to its page as an "onEcho" event */
    static class EchoBridge extends ICommonBridgeInterface {
        @Override
        public void onBridgeCalled(String method, HashMap params, IResultCallback callback) {
            if (method.equals("echo")) {
                sendMessage("onEcho", params);
                callback.onSuccess(params);
            } else {
                HashMap error = new HashMap();
                error.put("code", -1);
                callback.onFailed(error);
            }
        }

        @Override
        public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public String getName() {
            return "EchoBridge";
        }
    }

    @Test
    public void registeredBridgeAnswersByName() {
        // as the IM and media-upload modules register theirs
        ModuleManager.INSTANCE.getService(IRNService.class).registerRNAPI(new EchoBridge());
        RNService.lines.clear();

        RNService.callBridge("EchoBridge", "echo", "{\"userID\":7,\"token\":\"t\"}"); // bridge EchoBridge echo {...}
        RNService.callBridge("EchoBridge", "nope", "{}");
        RNService.callBridge("OtherBridge", "echo", "{}");

        assertEquals(Arrays.asList(
                "EchoBridge event onEcho {\"userID\":7.0,\"token\":\"t\"}",
                "EchoBridge.echo onSuccess {\"userID\":7.0,\"token\":\"t\"}",
                "EchoBridge.nope onFailed {\"code\":-1}",
                "OtherBridge.echo no such bridge"), RNService.lines);
    }
}
