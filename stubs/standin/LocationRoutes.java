/*
 * Part of the stand-in server (see StandInServer): the location lookup by IP. "gsdk/location"
 * answers the location of the IPv4 address asked about (query "ip") from a small table the server
 * holds, named in the language asked for (query "language") where the table has that language's
 * names, else in ASCII. An address of this machine (and no address: the caller's, on this machine
 * too) stands for the table's first place; an address the table lacks gets no location.
 */
package standin;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

public final class LocationRoutes {
    /**
     * address prefix, language of the local names, country code, then for the country, the
     * province, the city and the district: the local name and the ASCII name
     */
    private static final String[][] TABLE = {
            {"(this machine)", "ja", "JP", "日本", "Japan", "東京都", "Tokyo", "東京", "Tokyo", "新宿区", "Shinjuku"},
            {"192.0.2.", "en", "US", "United States", "United States", "California", "California", "San Francisco", "San Francisco", "Mission District", "Mission District"},
            {"198.51.100.", "de", "DE", "Deutschland", "Germany", "Bayern", "Bavaria", "München", "Munich", "Schwabing", "Schwabing"},
            {"203.0.113.", "pt", "BR", "Brasil", "Brazil", "São Paulo", "Sao Paulo", "São Paulo", "Sao Paulo", "Pinheiros", "Pinheiros"},
    };

    private LocationRoutes() {
    }

    public static void register() {
        StandInServer.route("gsdk/location", request -> {
            String ip = request.getRequestUrl().queryParameter("ip");
            String language = request.getRequestUrl().queryParameter("language");
            ip = ip == null ? "" : ip;
            if (!ip.isEmpty() && !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
                return new MockResponse().setResponseCode(400)
                        .setBody(new JSONObject().put("code", 400).put("message", "not an IPv4 address: " + ip).toString());
            }
            String[] place = find(ip);
            JSONObject answer = new JSONObject().put("code", 0).put("message", place == null ? "no location for " + ip : "success");
            if (place != null) {
                boolean local = place[1].equals(language);
                answer.put("data", new JSONObject()
                        .put("country", area(place, 3, local).put("code", place[2]))
                        .put("subdivisions", new JSONArray().put(area(place, 5, local)))
                        .put("city", area(place, 7, local))
                        .put("district", area(place, 9, local)));
            }
            return StandInServer.json(answer);
        });
    }

    private static String[] find(String ip) throws Exception {
        if (ip.isEmpty() || NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) != null) {
            return TABLE[0];
        }
        for (String[] place : TABLE) {
            if (ip.startsWith(place[0])) {
                return place;
            }
        }
        return null;
    }

    private static JSONObject area(String[] place, int at, boolean local) throws Exception {
        return new JSONObject().put("name", local ? place[at] : place[at + 1]).put("ascii_name", place[at + 1]);
    }
}
