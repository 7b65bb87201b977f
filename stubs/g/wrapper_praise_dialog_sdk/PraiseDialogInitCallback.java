/*
 * Stand-in for the praise-dialog library (no registry serves it): a small working replacement
 * with the members the rating module calls. See PraiseDialogManager.
 */
package g.wrapper_praise_dialog_sdk;

/** Hands the app the controller of the dialog about to show, for a dialog of its own. */
public interface PraiseDialogInitCallback {

    void onInit(PraiseDialogController controller);
}
