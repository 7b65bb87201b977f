/*
 * Part of the stand-in server (see StandInServer): the game's routes that the gift code, notice,
 * game info, file upload, crash and security modules call. It holds the gift codes, the notices
 * and the game's servers, and keeps what it is sent: the codes exchanged, the role each device
 * reported entering the game with (the security module's user-info report), files, crash reports
 * and security packets. Each answer is computed from the request and that data; a refusal is
 * HTTP 200 with a nonzero code and a message.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class GameRoutes {
    /** gift code -> the server it is valid on ("": every server); each role exchanges a code once */
    static final Map<String, String> GIFT_CODES = Map.of("WELCOME", "", "S1GIFT", "1");
    /** notices: id, language, region ("": every region), scene, server ("": every server), title, content */
    private static final String[][] NOTICES = {
            {"1", "en", "", "login", "", "Welcome", "The servers are open."},
            {"2", "en", "", "game", "1", "Maintenance", "Server 1 restarts at 04:00 UTC."},
            {"3", "ja", "JP", "login", "", "Welcome (ja)", "The servers are open (ja)."},
    };
    /** the game's servers: serverId, serverName, region, status */
    private static final String[][] SERVERS = {
            {"1", "Asia 1", "asia", "open"}, {"2", "Europe 1", "europe", "open"}, {"3", "America 1", "america", "maintenance"},
    };
    private static final String[] SERVER_FIELDS = {"serverId", "serverName", "region", "status"};

    /** "code/server/role" of each exchange made */
    private static final Set<String> EXCHANGED = new HashSet<>();
    /** device id -> server id -> the role it reported there */
    private static final Map<String, Map<String, JSONObject>> ROLES = new HashMap<>();
    /** crash signature (name and the stack trace's first line) -> reports */
    private static final Map<String, Integer> CRASHES = new HashMap<>();
    private static int files;
    private static int packets;

    private GameRoutes() {
    }

    static void register() {
        StandInServer.route("gsdk/cdkey/exchange", GameRoutes::exchange);
        StandInServer.route("gsdk/notice/list", GameRoutes::notices);
        StandInServer.route("gsdk/gameinfo/", GameRoutes::gameInfo);
        StandInServer.route("gsdk/file/upload", GameRoutes::upload);
        StandInServer.route("gsdk/crash/report", GameRoutes::crash);
        StandInServer.route("gsdk/secure/report", GameRoutes::secureReport);
        StandInServer.route("gsdk/secure/packet", GameRoutes::securePacket);
    }

    private static synchronized MockResponse exchange(RecordedRequest request) throws Exception {
        HttpUrl form = form(request);
        String code = value(form, "cdkey");
        String role = value(form, "role_id");
        String server = value(form, "server_id");
        if (role.isEmpty()) {
            return answer(10004, "no role to give the gift pack to", null);
        }
        String validOn = GIFT_CODES.get(code);
        if (validOn == null) {
            return answer(10001, "unknown gift code " + code, null);
        }
        if (!validOn.isEmpty() && !validOn.equals(server)) {
            return answer(10003, "gift code " + code + " is for server " + validOn + " only", null);
        }
        if (!EXCHANGED.add(code + "/" + server + "/" + role)) {
            return answer(10002, "gift code " + code + " already exchanged by role " + role, null);
        }
        return answer(0, "gift pack " + code + " sent to role " + role + " on server " + server, null);
    }

    private static MockResponse notices(RecordedRequest request) throws Exception {
        HttpUrl form = form(request);
        String language = value(form, "game_language");
        if (language.isEmpty()) {
            return answer(40001, "game_language is required", null);
        }
        String region = value(form, "game_region");
        String scene = value(form, "scene");
        String server = value(form, "server_id");
        JSONArray notices = new JSONArray();
        for (String[] n : NOTICES) {
            if (n[1].equals(language) && (n[2].isEmpty() || n[2].equals(region))
                    && (scene.isEmpty() || n[3].equals(scene)) && (n[4].isEmpty() || n[4].equals(server))) {
                notices.put(new JSONObject().put("noticeId", Long.parseLong(n[0])).put("title", n[5]).put("content", n[6]).put("scene", n[3]));
            }
        }
        return answer(0, "success", new JSONObject().put("notices", notices));
    }

    private static synchronized MockResponse gameInfo(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String what = url.encodedPath().substring("/gsdk/gameinfo/".length());
        Map<String, JSONObject> roles = ROLES.getOrDefault(String.valueOf(url.queryParameter("device_id")), Map.of());
        if (what.equals("roles")) {
            JSONArray list = new JSONArray();
            for (JSONObject role : roles.values()) {
                list.put(new JSONObject(role.toString()).put("serverName", server(role.getString("serverId"))[1]));
            }
            return answer(0, "success", new JSONObject().put("roles", list));
        }
        if (!what.equals("servers") && !what.equals("server_roles")) {
            return new MockResponse().setResponseCode(404).setBody("no such game info: " + what);
        }
        String params = value(url, "params");
        JSONObject filter;
        try {
            filter = params.isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (Exception e) {
            return answer(40002, "params is not a JSON object: " + params, null);
        }
        JSONArray servers = new JSONArray();
        for (String[] s : SERVERS) {
            JSONObject server = new JSONObject();
            boolean match = true;
            for (int i = 0; i < SERVER_FIELDS.length; i++) {
                server.put(SERVER_FIELDS[i], s[i]);
                match &= !filter.has(SERVER_FIELDS[i]) || filter.optString(SERVER_FIELDS[i]).equals(s[i]);
            }
            if (match && what.equals("server_roles")) {
                JSONObject role = roles.get(s[0]);
                server.put("roles", role == null ? new JSONArray() : new JSONArray().put(role));
            }
            if (match) {
                servers.put(server);
            }
        }
        return answer(0, "success", new JSONObject().put("servers", servers));
    }

    private static synchronized MockResponse upload(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        byte[] bytes = request.getBody().clone().readByteArray();
        if (value(url, "type").isEmpty() || value(url, "scene").isEmpty()) {
            return answer(40003, "type and scene are required", null);
        }
        if (bytes.length == 0) {
            return answer(40004, "empty file", null);
        }
        String fileId = value(url, "type") + "/" + value(url, "scene") + "/" + (++files) + "." + value(url, "ext");
        return answer(0, "success", new JSONObject().put("file_id", fileId).put("size", bytes.length)
                .put("md5", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16)));
    }

    private static synchronized MockResponse crash(RecordedRequest request) throws Exception {
        HttpUrl form = form(request);
        String signature = value(form, "name") + " | " + value(form, "stack_trace").split("\n", 2)[0];
        int occurrences = CRASHES.merge(signature, 1, Integer::sum);
        return answer(0, "crash report kept", new JSONObject().put("signature", signature).put("occurrences", occurrences));
    }

    private static synchronized MockResponse secureReport(RecordedRequest request) throws Exception {
        HttpUrl form = form(request);
        String scene = value(form, "scene");
        if (scene.isEmpty()) {
            return answer(40005, "scene is required", null);
        }
        String role = value(form, "role_id");
        if (scene.equals("user_info") && !role.isEmpty()) {
            ROLES.computeIfAbsent(String.valueOf(request.getRequestUrl().queryParameter("device_id")), k -> new LinkedHashMap<>())
                    .put(value(form, "server_id"), new JSONObject().put("roleId", role)
                            .put("roleType", Integer.parseInt(value(form, "role_type"))).put("serverId", value(form, "server_id")));
        }
        boolean risk = value(form, "emulator").equals("true") || value(form, "debugger").equals("true");
        return answer(0, "report kept", new JSONObject().put("scene", scene).put("risk", risk));
    }

    private static synchronized MockResponse securePacket(RecordedRequest request) throws Exception {
        long size = request.getBodySize();
        if (size <= 0) {
            return answer(40004, "empty packet", null);
        }
        return answer(0, "packet kept", new JSONObject().put("packet", ++packets).put("size", size));
    }

    private static String[] server(String id) {
        for (String[] s : SERVERS) {
            if (s[0].equals(id)) {
                return s;
            }
        }
        return new String[]{id, "", "", ""};
    }

    /** a form body, read as the query of an address */
    private static HttpUrl form(RecordedRequest request) {
        return HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8());
    }

    private static String value(HttpUrl url, String name) {
        String value = url.queryParameter(name);
        return value == null ? "" : value;
    }

    private static MockResponse answer(int code, String message, JSONObject data) throws Exception {
        JSONObject body = new JSONObject().put("code", code).put("message", message);
        return StandInServer.json(data == null ? body : body.put("data", data));
    }
}
