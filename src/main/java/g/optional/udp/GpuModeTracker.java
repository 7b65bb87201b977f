/*
 * Sends one gsdk_udp_gpu_mode event through UdpTracker with the device's OpenGL ES version string
 * and whether the Vulkan hardware-version feature is present. Without an app context, nothing is
 * sent.
 */
package g.optional.udp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports the device's graphics mode, the OpenGL ES version and Vulkan support, beside the probes. */
public final class GpuModeTracker {
    private GpuModeTracker() {
    }

    public static void start() {
        Context context = ModuleManager.INSTANCE.getAppContext();
        if (context == null) {
            return;
        }
        ActivityManager activities = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // A null ActivityManager gives a null gles value, which JSONObject.put drops, so the
            // event then lacks that key.
            UdpTracker.report("gsdk_udp_gpu_mode", new JSONObject()
                    .put("gles", activities == null ? null : activities.getDeviceConfigurationInfo().getGlEsVersion())
                    .put("vulkan", context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION)));
        } catch (JSONException e) {
            // The keys are constants and the values a string and a boolean, so put is not expected
            // to throw here.
            throw new IllegalStateException(e);
        }
    }
}
