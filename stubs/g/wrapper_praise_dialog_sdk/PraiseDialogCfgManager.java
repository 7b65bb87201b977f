/*
 * Stand-in for the praise-dialog library (no registry serves it): a small working replacement
 * with the members the rating module calls. See PraiseDialogManager.
 */
package g.wrapper_praise_dialog_sdk;

/** Keeps the callback that each shown dialog's controller is handed to. */
public final class PraiseDialogCfgManager {
    private static final PraiseDialogCfgManager INSTANCE = new PraiseDialogCfgManager();

    PraiseDialogInitCallback initCallback;

    public static PraiseDialogCfgManager getInstance() {
        return INSTANCE;
    }

    public void setInitCallback(PraiseDialogInitCallback callback) {
        initCallback = callback;
    }
}
