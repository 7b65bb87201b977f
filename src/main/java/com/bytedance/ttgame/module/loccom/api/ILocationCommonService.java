package com.bytedance.ttgame.module.loccom.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.sdk.module.location.model.Location;

/** The location module's service: the player's location, looked up by IP at its first use. */
public interface ILocationCommonService extends IModuleApi {

    /** the location the last lookup found (kept across runs); null when none is known */
    Location getLocationInfo(Context context);
}
