package com.bytedance.ttgame.module.gameinfo.api;

/** The player's roles. */
public class RoleList {
}
