/*
 * Stand-in for the praise-dialog library (no registry serves it): a small working replacement
 * with the members the rating module calls. See PraiseDialogManager.
 */
package g.wrapper_praise_dialog_sdk;

/** The server's answer to PraiseDialogManager.judge: 100 means show. */
public interface PraiseJudgeCallback {

    void onJudge(int result, String message);
}
