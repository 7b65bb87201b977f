package com.bytedance.ttgame.module.loccom.impl;

import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.location.model.Location;

/**
 * The location module's service, created once at its first use (assets/g/modules/loccom): it
 * starts LocationCommon with the SDK's settings and the lookup of the player's location.
 */
public class LocationCommonService implements ILocationCommonService {

    public LocationCommonService() {
        LocationCommon.init(ModuleManager.INSTANCE.getSdkConfig());
        LocationCommon.reportLocation((Application) ModuleManager.INSTANCE.getAppContext());
    }

    @Override
    public Location getLocationInfo(Context context) {
        return LocationCommon.getLocationInfoFromSp(context);
    }
}
