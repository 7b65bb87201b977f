package com.bytedance.ttgame.module.cdkey.api;

/** A gift code to exchange, for a role on a server. */
public class CDKeyInfo {
    private final String cdkey;
    private final String roleId;
    private final String serverId;

    public CDKeyInfo(String cdkey, String roleId, String serverId) {
        this.cdkey = cdkey;
        this.roleId = roleId;
        this.serverId = serverId;
    }

    public String getCdkey() {
        return cdkey;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }
}
