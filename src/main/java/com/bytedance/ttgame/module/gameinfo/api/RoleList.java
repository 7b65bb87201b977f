package com.bytedance.ttgame.module.gameinfo.api;

import com.google.gson.Gson;

import java.util.List;

/** The player's roles; its text (JSON) is what the game gets. */
public class RoleList {
    private List<Role> roles;

    public static class Role {
        private String roleId;
        private int roleType;
        private String serverId;
        private String serverName;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
