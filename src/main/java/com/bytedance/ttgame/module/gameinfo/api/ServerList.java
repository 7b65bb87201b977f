package com.bytedance.ttgame.module.gameinfo.api;

/** The game's servers. */
public class ServerList {
}
