package com.bytedance.ttgame.module.gameinfo.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The game info module's service: the player's roles and the game's servers. */
public interface IGameInfoService extends IModuleApi {

    void getRoleList(GetGameInfoCallback<RoleList> callback);

    void getServerList(String params, GetGameInfoCallback<ServerList> callback);

    void getServerAndRoleList(String params, GetGameInfoCallback<ServerRoleList> callback);

    interface GetGameInfoCallback<T> {

        void onSuccess(T result);

        void onFail(GameInfoError error);
    }
}
