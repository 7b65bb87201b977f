package com.bytedance.ttgame.module.rating.api.configration;

import android.content.Context;

/** The game's settings for one rating dialog. */
public interface IRatingConfig {

    /** the player chose to give feedback instead of praise */
    void goToFeedback(Context context, String reason);

    IRatingUIConfig defaultUIConfig();

    String packageName();

    boolean needShowDefaultDialog();

    /** true: the server decides whether the dialog shows */
    boolean serverJudge();
}
