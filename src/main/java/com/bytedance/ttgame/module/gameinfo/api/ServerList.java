package com.bytedance.ttgame.module.gameinfo.api;

import com.google.gson.Gson;

import java.util.List;

/** The game's servers; its text (JSON) is what the game gets. */
public class ServerList {
    private List<Server> servers;

    public static class Server {
        private String serverId;
        private String serverName;
        private String region;
        private String status;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
