/*
 * Part of the stand-in server (see StandInServer): the analytics endpoints. Events are printed and
 * kept by the server; each answer acknowledges the event.
 */
package standin;

import org.json.JSONObject;

final class AnalyticsRoutes {
    private AnalyticsRoutes() {
    }

    static void register() {
        StandInServer.route("analytics/", request -> StandInServer.json(new JSONObject().put("code", 0).put("message", "success")));
    }
}
