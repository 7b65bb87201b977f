/*
 * Stand-in for the praise-dialog library (no registry serves it): a small working replacement
 * with the members the rating module calls. See PraiseDialogManager.
 */
package g.wrapper_praise_dialog_sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Collections;

/**
 * One dialog's actions: reports each as an event to the app config; praise opens the app's store
 * page, feedback goes to the app's feedback. A dismiss after neither counts as closing.
 */
public class PraiseDialogController {
    private final Context context;
    private final String from;
    private boolean chosen;

    PraiseDialogController(Context context, String from) {
        this.context = context;
        this.from = from;
    }

    public void onDialogShow() {
        event("evaluate_pop_show");
    }

    public void onPraise() {
        chosen = true;
        event("evaluate_pop_good");
        PraiseDialogService service = PraiseDialogService.getInstance();
        if (service.config.skipJump()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + service.config.getPackageName()))
                .setPackage(service.marketPackage)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            service.application.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            service.application.startActivity(intent.setPackage(null)); // that store app is missing
        }
    }

    public void onFeedback() {
        chosen = true;
        event("evaluate_pop_bad");
        PraiseDialogService.getInstance().config.openFeedback(context, from);
    }

    public void onDialogDismiss() {
        if (!chosen) {
            event("evaluate_pop_close");
        }
    }

    private void event(String tag) {
        PraiseDialogService.getInstance().config.onEvent(tag, new JSONObject(Collections.singletonMap("from", from)));
    }
}
