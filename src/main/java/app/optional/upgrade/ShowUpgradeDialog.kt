/*
 * Shows the shared "check" upgrade dialog for one check result and passes each user choice to
 * clickCallback. The value of forceUpdate decides how it behaves. With 0, back press and outside
 * touch can cancel the dialog. With 1, the cancel button becomes an exit button and finishes the
 * activity.
 */
package app.optional.upgrade

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import com.bytedance.ttgame.module.upgrade.impl.R
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse

internal fun showUpgradeDialog(activity: Activity, result: UpgradeCheckResponse.Data, clickCallback: (UpgradeChoice, DialogInterface) -> Unit) {
    UpgradeDialog.getOrCreate(activity, "check").apply {
        setContentLayout(R.layout.dialog_upgrade_check)
        // Only forceUpdate 0 allows cancelling. Any other value keeps the dialog up until a button
        // is pressed.
        setCancelableEverywhere(result.forceUpdate == 0)
        setText(R.id.tv_tip, result.text)

        if (result.forceUpdate == 1) {
            setText(R.id.btn_cancel, activity.getString(R.string.gsdk_upgrade_exit))
        }

        setClickListener<View>(R.id.btn_cancel) { _, dialog ->
            clickCallback(UpgradeChoice.CANCEL, dialog)
            dialog.dismiss()

            // The callback runs before the activity finishes, so the caller still sees CANCEL
            // while the activity is alive.
            if (result.forceUpdate == 1) {
                activity.finish()
            }
        }

        setClickListener<View>(R.id.btn_confirm) { _, dialog ->
            clickCallback(UpgradeChoice.CONFIRM, dialog)
            dialog.dismiss()
        }

        // Dismissing from a button does not fire the cancel listener, so this branch runs only for
        // back press or outside touch. That gives cancellable dialogs the same CANCEL result as
        // the button.
        setStateListener(object : UpgradeDialog.DialogStateListener {
            override fun onCancel(dialog: DialogInterface) {
                super.onCancel(dialog)
                clickCallback(UpgradeChoice.CANCEL, dialog)
            }

            override fun onDismiss(dialog: DialogInterface) {
            }

            override fun onShow(dialog: DialogInterface) {
            }
        })

        show()
    }
}
