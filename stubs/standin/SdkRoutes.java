/*
 * Part of the stand-in server (see StandInServer): the SDK core's routes. "gsdk/event" takes one
 * event (JSON with "event") and acknowledges it; "gsdk/settings" hands the app (query "aid") the
 * settings the server holds, a key per module.
 */
package standin;

import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

final class SdkRoutes {
    /** the app settings: the rating rules, the media-upload path white list, the diagnosis switches */
    static final String SETTINGS = "{"
            + "\"gsdk_rating_channel\":[{\"channel\":\"google\",\"marketPackage\":\"com.android.vending\"}],"
            + "\"gsdk_media_upload\":{\"path_white_list\":[\"/data/user/0/\",\"/data/data/\"]},"
            + "\"gsdk_diagnosis_setting\":{\"common\":true,\"scene\":true,\"sys_info\":{\"cpu_usage\":true,"
            + "\"dbm\":true,\"fps\":true,\"net_packets\":true,\"gpu_mode\":true}}}";

    private SdkRoutes() {
    }

    static void register() {
        StandInServer.route("gsdk/event", request -> {
            JSONObject event = new JSONObject(request.getBody().clone().readUtf8());
            if (event.optString("event").isEmpty()) {
                return refuse(400, "no event name");
            }
            return StandInServer.json(new JSONObject().put("code", 0).put("message", "success").put("event", event.getString("event")));
        });
        StandInServer.route("gsdk/settings", request -> {
            String aid = request.getRequestUrl().queryParameter("aid");
            if (aid == null || aid.isEmpty()) {
                return refuse(400, "no aid");
            }
            return StandInServer.json(new JSONObject().put("code", 0).put("message", "success").put("aid", aid).put("data", new JSONObject(SETTINGS)));
        });
    }

    private static MockResponse refuse(int status, String message) throws Exception {
        return new MockResponse().setResponseCode(status).setBody(new JSONObject().put("code", status).put("message", message).toString());
    }
}
