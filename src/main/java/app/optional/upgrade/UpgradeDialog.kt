/*
 * A Dialog with chainable setters, cached per string key in the companion map, so repeated
 * getOrCreate calls with one key return the same instance until it is dismissed. The activity is
 * held only weakly. Once it is gone, layout inflation and show do nothing. Set the layout first,
 * because setText and setClickListener look up views inside it.
 */
package app.optional.upgrade

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.bytedance.ttgame.module.upgrade.impl.R
import java.lang.ref.WeakReference

/**
 * The constructor is private, so instances come only from getOrCreate, which registers them in the
 * cache.
 */
internal class UpgradeDialog private constructor(ctx: Activity) :
    Dialog(ctx, R.style.lifecycle_dialog) {

    private val activityRef: WeakReference<Activity> =
        WeakReference(ctx)

    fun setContentLayout(@LayoutRes layoutId: Int): UpgradeDialog {
        activityRef.get()?.let {
            setContentView(LayoutInflater.from(it).inflate(layoutId, null))
        }
        return this
    }

    /**
     * The scrolling movement method lets text longer than the view be scrolled inside it.
     */
    fun setText(@IdRes id: Int, content: String): UpgradeDialog {
        (findViewById<TextView>(id)).apply {
            text = content
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        return this
    }

    /**
     * Does nothing when the id is absent from the content. The listener receives the clicked view
     * and this dialog.
     */
    fun <T : View> setClickListener(@IdRes id: Int, listener: (View, UpgradeDialog) -> Unit): UpgradeDialog {
        findViewById<T>(id)?.apply {
            setOnClickListener {
                listener(it, this@UpgradeDialog)
            }
        }

        return this
    }

    fun setCancelableEverywhere(cancelable: Boolean): UpgradeDialog {
        setCanceledOnTouchOutside(cancelable)
        setCancelable(cancelable)

        return this
    }

    fun setStateListener(listener: DialogStateListener): UpgradeDialog {
        setOnShowListener(listener)
        setOnDismissListener(listener)
        setOnCancelListener(listener)

        return this
    }

    override fun show() {
        activityRef.get()?.let {
            // Skips showing for a finishing activity or a dialog that is already visible, so
            // repeated calls show it once.
            if (!it.isFinishing && !isShowing) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        super.dismiss()

        // Removing through values drops one entry that maps to this instance, which frees its key
        // for a new dialog.
        if (dialogs.values.contains(this)) {
            dialogs.values.remove(this)
        }

        // After clearing, show and setContentLayout on this instance do nothing.
        activityRef.clear()
    }

    /**
     * Empty default bodies let implementers override only the events they need.
     */
    interface DialogStateListener : DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
        override fun onShow(dialog: DialogInterface) {
        }

        override fun onDismiss(dialog: DialogInterface) {
        }

        override fun onCancel(dialog: DialogInterface) {
        }
    }

    companion object Factory {
        private val dialogs: MutableMap<String?, UpgradeDialog> = mutableMapOf()

        fun getOrCreate(context: Activity, id: String?): UpgradeDialog {
            // A cached dialog is returned as it is. The context argument is then ignored, so the
            // dialog stays bound to the activity it was created with.
            return if (dialogs.containsKey(id) && dialogs[id] != null) {
                dialogs.getValue(id)
            } else {
                UpgradeDialog(context).apply {
                    dialogs[id] = this
                }
            }
        }
    }
}
