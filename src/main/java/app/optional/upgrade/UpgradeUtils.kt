package app.optional.upgrade

import android.app.Activity

/** The update check's parameters. */
internal object UpgradeUtils {

    /** the app's version name, the version the check asks about */
    fun getUpgradeParams(activity: Activity): String? =
        activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
}
