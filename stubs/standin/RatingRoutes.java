/*
 * Part of the stand-in server (see StandInServer): the praise dialog's judge route. The server asks
 * each device of an app once: the first judge answers 100 (show the dialog), later ones 101.
 */
package standin;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

final class RatingRoutes {
    /** "aid/device_id" of the devices already judged */
    private static final Set<String> JUDGED = new HashSet<>();

    private RatingRoutes() {
    }

    static void register() {
        StandInServer.route("praise/judge", request -> {
            String device = request.getRequestUrl().queryParameter("aid") + "/" + request.getRequestUrl().queryParameter("device_id");
            boolean first;
            synchronized (JUDGED) {
                first = JUDGED.add(device);
            }
            return StandInServer.json(new JSONObject().put("result", first ? 100 : 101).put("message", first ? "show" : "already asked"));
        });
    }
}
