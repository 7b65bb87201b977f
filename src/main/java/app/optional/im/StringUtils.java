package app.optional.im;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The items' strings with the separator between them; [12, 34] and "," give "12,34".
     */
    public static String join(Iterable<?> items, String separator) {
        return TextUtils.join(separator, items);
    }
}
