package g.optional.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.bytedance.ttgame.module.rating.api.IRatingViewCallback;

/** The deprecated rating view: a plain dialog whose two buttons hand the choice to the callback. */
public class RatingManager {
    private Dialog dialog;

    public void showRatingView(Activity activity, IRatingViewCallback callback) {
        dismissRatingView();
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Rate this game")
                .setPositiveButton("Rate", (d, which) -> callback.onPraise())
                .setNegativeButton("Feedback", (d, which) -> callback.onFeedback())
                .show();
    }

    public void dismissRatingView() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
