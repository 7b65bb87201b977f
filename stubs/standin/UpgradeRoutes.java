/*
 * Part of the stand-in server (see StandInServer): the update check. It holds the game's released
 * versions and the lowest version still allowed to play, compares the version asked about with
 * them and answers an update (forced below the lowest allowed one) or no update.
 */
package standin;

import org.json.JSONObject;

import okhttp3.HttpUrl;

final class UpgradeRoutes {
    /** released versions, oldest first; the last one is the latest */
    static final String[] VERSIONS = {"1.0.0", "1.1.0", "2.0.0"};
    /** versions below this one must update */
    static final String LOWEST_ALLOWED = "1.1.0";

    private UpgradeRoutes() {
    }

    static void register() {
        StandInServer.route("gsdk/forceupdate/valid", request -> {
            HttpUrl url = request.getRequestUrl();
            String asked = url.queryParameter("version");
            String latest = VERSIONS[VERSIONS.length - 1];
            JSONObject answer = new JSONObject().put("code", 0).put("message", "success");
            if (asked == null || !asked.matches("\\d+(\\.\\d+)*")) {
                return StandInServer.json(answer.put("code", 40001).put("message", "bad version: " + asked));
            }
            if (compare(asked, latest) >= 0) {
                return StandInServer.json(answer.put("data", new JSONObject().put("version", latest)));
            }
            boolean forced = compare(asked, LOWEST_ALLOWED) < 0;
            JSONObject data = new JSONObject()
                    .put("channelId", url.queryParameter("channel"))
                    .put("text", "Version " + latest + " is out (you have " + asked + ")."
                            + (forced ? " This version can no longer be played." : ""))
                    .put("url", url.resolve("/download/" + latest).toString())
                    .put("version", latest)
                    .put("forceUpdate", forced ? 1 : 0)
                    .put("forceUpdateType", forced ? 1 : 0);
            if (forced) {
                data.put("minVersion", "0").put("maxVersion", LOWEST_ALLOWED);
            }
            return StandInServer.json(answer.put("data", data));
        });
    }

    /** compares dotted version numbers part by part ("1.10" is above "1.9") */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
