package com.bytedance.ttgame.module.gameinfo.api;

import com.google.gson.Gson;

import java.util.List;

/** The game's servers with the player's roles on each; its text (JSON) is what the game gets. */
public class ServerRoleList {
    private List<ServerRoles> servers;

    public static class ServerRoles extends ServerList.Server {
        private List<RoleList.Role> roles;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
