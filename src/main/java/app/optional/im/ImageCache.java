/*
 * Keeps a process-wide concurrent map from local file path to GMIMImage. A null path or model is
 * ignored on put and a null key reads as null, since ConcurrentHashMap rejects null keys and
 * values.
 */
package app.optional.im;

import com.bytedance.ttgame.module.im.api.bridge.model.GMIMImage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {

    private static Map<String, GMIMImage> images = new ConcurrentHashMap<>();

    public static void putImage(String localPath, GMIMImage model) {
        if (localPath != null && model != null) {
            images.put(localPath, model);
        }
    }

    public static GMIMImage getImage(String key) {
        if (key == null) {
            return null;
        }
        return images.get(key);
    }

    public static void clearImages() {
        images.clear();
    }
}
