package com.bytedance.ttgame.module.upgrade.api;

import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;

/** The game's own update dialog, shown in place of the default one. */
public interface ICustomDialogUI {

    void customDialog(UpgradeCheckResult result);
}
