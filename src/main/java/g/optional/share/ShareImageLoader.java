package g.optional.share;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/** Finds a share's image or video: a local path or a file:// address. */
public class ShareImageLoader {

    /** the file, or null when there is none */
    public File load(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        return file.isFile() ? file : null;
    }
}
