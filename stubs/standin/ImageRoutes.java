/*
 * Part of the stand-in server (see StandInServer): the image server that the media upload module
 * calls (gimage/api/v1/...: upload parameters for a reviewed upload or an unreviewed one, reviews,
 * image urls) and the upload host (upload/image, the uploader's POST with the token it was given),
 * and the images it holds (images/<uuid>.<ext>, where image urls point through the settings'
 * host_map). It keeps the upload tokens it gave, the images uploaded, each role's unreviewed
 * uploads (at most MAX_UNREVIEWED_PER_ROLE) and each image token's review; every answer is
 * computed from the request and that state. A refusal is HTTP 200 with a nonzero code.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class ImageRoutes {
    static final int MAX_IMAGE_BYTES = 512 * 1024;
    static final int MAX_UNREVIEWED_PER_ROLE = 20;
    /** the host image urls name; the settings' host_map sends it to this server */
    static final String CDN_HOST = "media-cdn.example";

    static final Set<String> UPLOAD_TOKENS = new HashSet<>();
    /** store uri ("images/<uuid>.<ext>") -> bytes */
    private static final Map<String, byte[]> IMAGES = new HashMap<>();
    /** "app/server/role" -> unreviewed uploads asked for */
    private static final Map<String, Integer> UNREVIEWED = new HashMap<>();
    /** image token -> the store uri sent for review */
    private static final Map<String, String> REVIEWS = new HashMap<>();

    private ImageRoutes() {
    }

    static void register() {
        StandInServer.route("gimage/api/v1/vcloud/params", ImageRoutes::reviewedParams);
        StandInServer.route("gimage/api/v1/no-audit/upload", ImageRoutes::unreviewedParams);
        StandInServer.route("gimage/api/v1/review", ImageRoutes::review);
        StandInServer.route("gimage/api/v1/review/redo", ImageRoutes::redoReview);
        StandInServer.route("gimage/api/v1/image/url", ImageRoutes::url);
        StandInServer.route("gimage/api/v1/image/urls/batch", ImageRoutes::urls);
        StandInServer.route("upload/image", ImageRoutes::upload);
        StandInServer.route("images/", ImageRoutes::image);
    }

    /** upload parameters: a new upload token for this server's upload host, and the limits */
    private static synchronized JSONObject params(RecordedRequest request, String ratio) throws Exception {
        String token = UUID.randomUUID().toString();
        UPLOAD_TOKENS.add(token);
        HttpUrl url = request.getRequestUrl();
        return new JSONObject().put("vcloud_token", token)
                .put("vcloud_host", url.scheme() + "://" + url.host() + ":" + url.port())
                .put("file_retry_count", 1).put("slice_retry_count", 2).put("slice_timeout", 40)
                .put("socket_num", 1).put("max_fail_times", 30).put("max_image_volumn", MAX_IMAGE_BYTES)
                .put("image_ratio", ratio).put("vcloud_template", "").put("vcloud_cdn_host", CDN_HOST);
    }

    private static MockResponse reviewedParams(RecordedRequest request) throws Exception {
        String imageToken = request.getRequestUrl().queryParameter("image_token");
        if (imageToken == null || imageToken.isEmpty()) {
            return answer(4001, "no image token", null);
        }
        return answer(0, "success", params(request, "16:9"));
    }

    private static MockResponse unreviewedParams(RecordedRequest request) throws Exception {
        JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
        String role = body.optString("app_id") + "/" + body.optString("server_id") + "/" + body.optString("role_id");
        if (body.optString("server_id").isEmpty() || body.optString("role_id").isEmpty()) {
            return answer(4002, "no server or role", null);
        }
        synchronized (ImageRoutes.class) {
            int count = UNREVIEWED.getOrDefault(role, 0);
            if (count >= MAX_UNREVIEWED_PER_ROLE) {
                return answer(-11004, "role " + role + " has uploaded " + count + " images", null);
            }
            UNREVIEWED.put(role, count + 1);
        }
        return answer(0, "success", params(request, "2:1"));
    }

    /** the uploader's POST: the image's bytes, with an upload token this server gave */
    private static synchronized MockResponse upload(RecordedRequest request) throws Exception {
        if (!UPLOAD_TOKENS.contains(request.getHeader("X-Upload-Token"))) {
            return new MockResponse().setResponseCode(401).setBody("{\"message\":\"unknown upload token\"}");
        }
        byte[] bytes = request.getBody().clone().readByteArray();
        String ext = imageType(bytes);
        if (ext == null || bytes.length > MAX_IMAGE_BYTES) {
            return new MockResponse().setResponseCode(400).setBody("{\"message\":\"not an image, or too large\"}");
        }
        String uri = "images/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
        IMAGES.put(uri, bytes);
        return StandInServer.json(new JSONObject().put("store_uri", uri));
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        return null;
    }

    /** a review: passes when the image is held, with the token it came with */
    private static synchronized MockResponse review(RecordedRequest request) throws Exception {
        JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
        String token = body.optString("image_token");
        String uri = body.optJSONObject("image_info") == null ? "" : body.getJSONObject("image_info").optString("image_uri");
        if (token.isEmpty()) {
            return answer(4001, "no image token", null);
        }
        REVIEWS.put(token, uri);
        return answer(0, "success", new JSONObject().put("review_result", IMAGES.containsKey(uri)).put("timeout_release", false));
    }

    /** the image token's review again */
    private static synchronized MockResponse redoReview(RecordedRequest request) throws Exception {
        String token = new JSONObject(request.getBody().clone().readUtf8()).optString("image_token");
        String uri = REVIEWS.get(token);
        if (uri == null) {
            return answer(4003, "no review for image token " + token, null);
        }
        return answer(0, "success", new JSONObject().put("review_result", IMAGES.containsKey(uri)).put("timeout_release", false));
    }

    /** the held image of that uuid (its store uri's name), or null */
    private static String storeUri(String uuid) {
        for (String uri : IMAGES.keySet()) {
            if (uri.equals(uuid) || uri.startsWith("images/" + uuid + ".")) {
                return uri;
            }
        }
        return null;
    }

    private static String imageUrl(String uri, String width, String height) {
        String size = width == null && height == null ? ""
                : "?width=" + (width == null ? "" : width) + "&height=" + (height == null ? "" : height);
        return "https://" + CDN_HOST + "/" + uri + size;
    }

    private static synchronized MockResponse url(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String uri = storeUri(String.valueOf(url.queryParameter("image_uuid")));
        if (uri == null) {
            return answer(4004, "no image " + url.queryParameter("image_uuid"), null);
        }
        return answer(0, "success", new JSONObject().put("url",
                imageUrl(uri, url.queryParameter("width"), url.queryParameter("height"))));
    }

    /** the urls of the uuids held; the others are left out */
    private static synchronized MockResponse urls(RecordedRequest request) throws Exception {
        JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
        JSONArray uuids = body.optJSONArray("image_uuids");
        JSONObject found = new JSONObject();
        for (int i = 0; uuids != null && i < uuids.length(); i++) {
            String uri = storeUri(uuids.getString(i));
            if (uri != null) {
                found.put(uuids.getString(i), imageUrl(uri, body.has("width") ? body.optString("width") : null,
                        body.has("height") ? body.optString("height") : null));
            }
        }
        return answer(0, "success", found);
    }

    private static synchronized MockResponse image(RecordedRequest request) {
        byte[] bytes = IMAGES.get(request.getRequestUrl().encodedPath().substring(1));
        if (bytes == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "image/" + imageType(bytes)).setBody(new Buffer().write(bytes));
    }

    private static MockResponse answer(int code, String message, JSONObject data) throws Exception {
        JSONObject body = new JSONObject().put("code", code).put("message", message);
        return StandInServer.json(data == null ? body : body.put("data", data));
    }
}
