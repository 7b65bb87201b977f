/*
 * Fetches the player's role list, the server list or both from the SDK server with GET requests
 * and passes the answer to the game's callback. Each public method builds its call through the
 * lazily created Retrofit interface and hands it to ask. ask enqueues the call and maps the reply:
 * a body with code 0 and data goes to onSuccess, and anything else goes to onFail. The released
 * flag is shared by all pending requests and silences their callbacks once onRelease has run.
 * Nothing resets it, so the service stays silent from then on.
 */
package com.bytedance.ttgame.module.gameinfo

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService
import com.bytedance.ttgame.module.gameinfo.api.RoleList
import com.bytedance.ttgame.module.gameinfo.api.ServerList
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

internal interface GameInfoApi {
    @GET("gsdk/gameinfo/roles")
    fun roles(@AddCommonParam addCommonParams: Boolean): Call<GameInfoAnswer<RoleList>>

    @GET("gsdk/gameinfo/servers")
    fun servers(@AddCommonParam addCommonParams: Boolean, @Query("params") params: String?): Call<GameInfoAnswer<ServerList>>

    @GET("gsdk/gameinfo/server_roles")
    fun serverRoles(@AddCommonParam addCommonParams: Boolean, @Query("params") params: String?): Call<GameInfoAnswer<ServerRoleList>>
}

internal class GameInfoAnswer<T>(val code: Int, val message: String?, val data: T?)

/**
 * The game info module's service: the SDK server answers the player's roles (by this device) and
 * the game's servers, filtered by the game's params (a JSON object of server fields).
 */
class GameInfoService : IGameInfoService {

    private val api: GameInfoApi by lazy {
        ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(GameInfoApi::class.java)
    }

    /** Set by onRelease: answers that come after it reach no callback. */
    @Volatile
    private var released = false

    override fun getRoleList(callback: IGameInfoService.GetGameInfoCallback<RoleList>) =
        ask(api.roles(true), callback)

    override fun getServerList(params: String?, callback: IGameInfoService.GetGameInfoCallback<ServerList>) =
        ask(api.servers(true, params), callback)

    override fun getServerAndRoleList(params: String?, callback: IGameInfoService.GetGameInfoCallback<ServerRoleList>) =
        ask(api.serverRoles(true, params), callback)

    fun onRelease() {
        released = true
    }

    /**
     * The request is still sent after release; only its callback is dropped.
     */
    private fun <T> ask(call: Call<GameInfoAnswer<T>>, callback: IGameInfoService.GetGameInfoCallback<T>) {
        call.enqueue(object : Callback<GameInfoAnswer<T>> {
            override fun onResponse(call: Call<GameInfoAnswer<T>>, response: SsResponse<GameInfoAnswer<T>>) {
                if (released) return
                val answer = response.body()
                // There are three outcomes. With no body, the call fails with the HTTP status.
                // With a server code other than 0, or code 0 without data, it fails with the
                // server's code and message. Only code 0 with data succeeds; for example, code 0
                // with null data gives onFail with code 0.
                when {
                    answer == null -> callback.onFail(GameInfoError(response.code(), "no answer from the server"))
                    answer.code != 0 || answer.data == null -> callback.onFail(GameInfoError(answer.code, answer.message))
                    else -> callback.onSuccess(answer.data)
                }
            }

            override fun onFailure(call: Call<GameInfoAnswer<T>>, t: Throwable) {
                // A transport failure has no HTTP or server code, so it carries -1 and the
                // exception's text.
                if (!released) callback.onFail(GameInfoError(-1, t.toString()))
            }
        })
    }
}
