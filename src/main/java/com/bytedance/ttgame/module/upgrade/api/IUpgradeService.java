package com.bytedance.ttgame.module.upgrade.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The upgrade module's service: the update check and the update dialog. */
public interface IUpgradeService extends IModuleApi {

    void setUpgradeCallBack(IUpgradeCallBack callBack);

    /** a dialog of the game's own, shown in place of the default one when an update is found */
    void setCustomDialog(ICustomDialogUI customDialog);

    /** checks for an update and, when there is one, shows the dialog */
    void tryForceUpgrade(Activity activity);

    void startForceUpgrade(Activity activity);

    void cancelUpgrade();
}
