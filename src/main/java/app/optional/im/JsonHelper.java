package app.optional.im;

import com.google.gson.Gson;

/**
 * The IM core's one Gson.
 */
public final class JsonHelper {
    public static final Gson gson = new Gson();

    private JsonHelper() {
    }
}
