package app.optional.im;

import testing.Wait;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.ImServer;
import standin.RNService;
import standin.StandInServer;

/**
 * Drives the IM module as the game's pages do: through the React Native stand-in's bridges, by
 * name, against the stand-in server.
 */
final class ImTests {
    private ImTests() {
    }

    /** the server running, nobody logged in, no bridge lines yet */
    static void start() {
        StandInServer.start();
        bridge("logoutIM", "{}");
        ImManager.autoFetchToken = false;
        synchronized (RNService.lines) {
            RNService.lines.clear();
        }
    }

    /** a bridge line: IMBridge answers method with the JSON's params */
    static void bridge(String method, String json) {
        RNService.callBridge("IMBridge", method, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** logs uid in with a token the server issued, and waits for the init's end and the websocket's first request */
    static void login(long uid) {
        int before = server("IM CHECK_MESSAGES_BY_USER").size();
        int inits = lines("IMBridge event onInitMessageEnd").size();
        bridge("loginIM", "{\"userID\":" + uid + ",\"token\":\"" + ImServer.issueToken(uid) + "\"}");
        Wait.until(() -> lines("IMBridge event onInitMessageEnd").size() > inits
                && server("IM CHECK_MESSAGES_BY_USER").stream().skip(before).anyMatch(line -> line.contains(" ws")));
    }

    /** the bridge lines (answers and events) that start with prefix */
    static List<String> lines(String prefix) {
        List<String> found = new ArrayList<>();
        synchronized (RNService.lines) {
            for (String line : RNService.lines) {
                if (line.startsWith(prefix)) {
                    found.add(line);
                }
            }
        }
        return found;
    }

    /** how many bridge lines start with prefix and hold fragment */
    static long count(String prefix, String fragment) {
        return lines(prefix).stream().filter(line -> line.contains(fragment)).count();
    }

    static List<String> server(String prefix) {
        return StandInServer.received(prefix);
    }
}
