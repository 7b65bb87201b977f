package com.bytedance.ttgame.module.udp.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The network diagnosis (UDP probe) module's service. */
public interface IUdpService extends IModuleApi {

    void init();

    /** probes the given address, labelled with tag, until endManually */
    void startManually(String address, String tag);

    void endManually();
}
