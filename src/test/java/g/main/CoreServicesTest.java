/*
 * Checks that the core services' reports reach the server's /gsdk/event route and that the app
 * settings come back, polling with Wait until they arrive. find returns the newest recorded event
 * that contains a marker. body cuts the method and path off that line to parse its JSON.
 */
package g.main;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.spi.SubModuleContext;
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService;
import com.bytedance.ttgame.module.core.Lifecycle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.optional.mediaupload.UploadStatusReporter;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {
    @Before
    public void start() {
        StandInServer.start();
    }

    @Test
    public void eventsReachTheServerAndSettingsArrive() throws Exception {
        // The game info set here is added to later permission reports, hence role_id r7 in the
        // click's params.
        PermissionUserActionHelper.setGameInfo(RuntimeEnvironment.getApplication(), new JSONObject().put("role_id", "r7"));
        PermissionUserActionHelper.reportUserSelect(RuntimeEnvironment.getApplication(), "android.permission.CAMERA",
                PermissionUserActionHelper.ACTION_DENIED_WITH_NO_REMIND);
        // One error report produces two events, the overall status as sdk_monitor and the error as
        // monitor, and both are checked.
        UploadStatusReporter.INSTANCE.reportError(7, "empty uuid");
        Wait.until(() -> has("\"event\":\"permission_click\"") && has("\"event\":\"gsdk_mediaupload_status_all\",\"type\":\"sdk_monitor\""));
        JSONObject click = body(find("\"event\":\"permission_click\""));
        assertEquals("r7", click.getJSONObject("params").getString("role_id"));
        // The denied-without-remind choice is expected as permission_id -2.
        assertEquals(-2, click.getJSONObject("params").getInt("permission_id"));
        assertTrue(has("\"event\":\"gsdk_mediaupload_status_error\",\"type\":\"monitor\""));

        AtomicReference<JSONObject> settings = new AtomicReference<>();
        // The answer to requestAPPSettings comes in a callback, kept in an AtomicReference so the
        // polling thread sees it.
        ModuleManager.INSTANCE.getService(IGsdkSettingsService.class).initAPPSettings(null)
                .requestAPPSettings(settings::set);
        Wait.until(() -> settings.get() != null);
        // The settings must name com.android.vending as a rating channel and hold media-upload
        // path rules.
        assertEquals("com.android.vending", settings.get().getJSONArray("gsdk_rating_channel").getJSONObject(0).getString("marketPackage"));
        assertTrue(settings.get().getJSONObject("gsdk_media_upload").has("path_white_list"));
    }

    @Test
    public void moduleVersionsAndAdjustAttributionReportedAfterStart() throws Exception {
        // the game's Adjust, started offline, with the attribution an earlier session received
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerName = "spring campaign";
        // The file is written before Adjust starts, so the attribution is loaded from it; mode 0
        // is MODE_PRIVATE.
        try (ObjectOutputStream out = new ObjectOutputStream(RuntimeEnvironment.getApplication().openFileOutput("AdjustAttribution", 0))) {
            out.writeObject(attribution);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // Offline mode keeps Adjust from contacting its servers, so the attribution can come only
        // from the file.
        Adjust.setOfflineMode(true);
        Adjust.onCreate(new AdjustConfig(RuntimeEnvironment.getApplication(), "abcdefghijkl", AdjustConfig.ENVIRONMENT_SANDBOX));
        Wait.until(() -> Adjust.getAttribution() != null);

        // the core module's start, as loading the modules runs it
        new Lifecycle().onInit(new SubModuleContext(RuntimeEnvironment.getApplication(), ModuleManager.INSTANCE.getSdkConfig()));
        // Starting the core module reports component events, and those for core and gsdk are
        // checked.
        Wait.until(() -> has("\"component_name\":\"core\"") && has("\"component_name\":\"gsdk\""));
        JSONObject core = body(find("\"component_name\":\"core\""));
        assertEquals("1.0.0", core.optJSONObject("params").optString("component_version"));
        Wait.until(() -> has("\"event\":\"adjust_info\""));
        // The adjust_info event carries the stored tracker name.
        assertEquals("spring campaign", body(find("\"event\":\"adjust_info\"")).getJSONObject("params").getString("trackerName"));
    }

    private static boolean has(String text) {
        // A marker counts as present when find returns a non-empty line.
        return !find(text).isEmpty();
    }

    /** the last event the stand-in server received that holds text, else "" */
    public static String find(String text) {
        List<String> events = StandInServer.received("POST /gsdk/event");
        // Scans backwards so that the newest matching event wins when a marker repeats.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).contains(text)) return events.get(i);
        }
        return "";
    }

    private static JSONObject body(String line) {
        try {
            // Skips up to the second space, past the method and path, so "POST /gsdk/event {...}"
            // leaves "{...}".
            return new JSONObject(line.substring(line.indexOf(' ', line.indexOf(' ') + 1) + 1));
        } catch (Exception e) {
            // A line without JSON fails the test and shows that line as the message.
            throw new AssertionError(line, e);
        }
    }

}
