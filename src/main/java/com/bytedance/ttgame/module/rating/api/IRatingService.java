/*
 * Shows and dismisses the in-game rating dialog, either driven by an IRatingConfig or through the
 * deprecated view with its own callback, and lets the game supply its own dialog UI.
 */
package com.bytedance.ttgame.module.rating.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog;
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;

/** The rating module's service: the in-game rating dialog. */
public interface IRatingService extends IModuleApi {

    /**
     * The config supplies the default dialog's texts, the package name, and whether the server
     * decides.
     */
    void showRatingView(Activity activity, IRatingConfig config);

    /** the deprecated rating view */
    void showRatingView(Activity activity, IRatingViewCallback callback);

    void dismissRatingView();

    /**
     * Registers the game's own dialog, which is used in place of the default one.
     */
    void setCustomUICallback(ICustomRatingDialog customRatingDialogListener);
}
