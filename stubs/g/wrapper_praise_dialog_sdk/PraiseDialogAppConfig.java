/*
 * Stand-in for the praise-dialog library (no registry serves it): a small working replacement
 * with the members the rating module calls. See PraiseDialogManager.
 */
package g.wrapper_praise_dialog_sdk;

import android.content.Context;

import org.json.JSONObject;

/** What the app tells the library: who it is, where feedback goes, where events go. */
public interface PraiseDialogAppConfig {

    void openFeedback(Context context, String from);

    String getAppId();

    String getDeviceId();

    /** the app whose store page the praise button opens */
    String getPackageName();

    /** the library's events: evaluate_pop_show, evaluate_pop_good, evaluate_pop_bad, evaluate_pop_close */
    void onEvent(String tag, JSONObject extra);

    /** false: the app shows its own dialog (told through the init callback) */
    boolean needShowDefaultDialog();

    /** true: praise opens no store page */
    boolean skipJump();
}
