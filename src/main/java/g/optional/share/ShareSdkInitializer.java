/*
 * Runs after the share library's setup and only logs, via Timber, the host app's package name.
 */
package g.optional.share;

import android.app.Application;

import g.wrapper_share.ShareSdkConfig;
import timber.log.Timber;

/** What follows the share library's init. */
public class ShareSdkInitializer {

    public static void init(Application app, ShareSdkConfig config) {
        Timber.i("share library set up for %s", app.getPackageName());
    }
}
