package com.bytedance.ttgame.module.secure.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The security module's service: device checks and their reports. */
public interface ISecureService extends IModuleApi {

    void setUserInfo(int roleType, String roleId, String serverId);

    byte[] getGPPacketText();

    boolean uploadPacketText(byte[] packetText);

    /** reports at once, for the given scene ("share", ...) */
    void reportNow(String scene);

    void isEmulatorBackUp(ISecureEmulatorCallback callback);
}
