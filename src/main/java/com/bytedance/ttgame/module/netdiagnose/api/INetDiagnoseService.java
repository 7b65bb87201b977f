package com.bytedance.ttgame.module.netdiagnose.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The network diagnosis module's service. */
public interface INetDiagnoseService extends IModuleApi {

    /** the device's own addresses, read from its network interfaces */
    IpAddress getIPAddress(Context context);
}
