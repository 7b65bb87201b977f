package com.bytedance.ttgame.module.gameinfo.api;

/** The game's servers with the player's roles on each. */
public class ServerRoleList {
}
