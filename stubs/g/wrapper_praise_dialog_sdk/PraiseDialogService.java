/*
 * Stand-in for the praise-dialog library (no registry serves it): a small working replacement
 * with the members the rating module calls. See PraiseDialogManager.
 */
package g.wrapper_praise_dialog_sdk;

import android.app.Application;

/** The library's set-up: the app's config and the store app that praise opens. */
public final class PraiseDialogService {
    private static final PraiseDialogService INSTANCE = new PraiseDialogService();

    PraiseDialogConfig config;
    Application application;
    /** the store app's package; null: any app that opens market:// links */
    String marketPackage;

    public static PraiseDialogService getInstance() {
        return INSTANCE;
    }

    public void init(PraiseDialogConfig config, Application application) {
        this.config = config;
        this.application = application;
    }

    public void setMarketPackage(String marketPackage) {
        this.marketPackage = marketPackage;
    }
}
