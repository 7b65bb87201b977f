/*
 * Stand-in for the praise-dialog library (no registry serves it): a small working replacement
 * with the members the rating module calls. See PraiseDialogManager.
 */
package g.wrapper_praise_dialog_sdk;

/** The app config plus the texts of the library's default dialog. */
public interface PraiseDialogConfig extends PraiseDialogAppConfig {

    String getMainTitle();

    String getSecondTitle();

    String getPraiseText();

    String getFeedbackText();
}
