/*
 * Module API for RN pages opened from a game: bundle setup, binding and invitation flows, activity
 * notification and config queries, window control, market URLs, face checks and event passing.
 * Many methods take the game Activity and report results through a listener rather than a return
 * value. The comments on startBind and invitationPreBind require initBundlePackages to run before
 * them.
 */
package com.bytedance.ttgame.module.rn.api

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo
import com.bytedance.ttgame.module.rn.api.model.RNWindow
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface

/**
 * Obtained through the module SPI as an IModuleApi service.
 */
interface IRNService : IModuleApi {


    /**
     * gsdk 公共bundle 文件拷贝
     * @param context
     */
    fun copyCommonBundle(context: Context)

    /**
     * 注册端api
     */
    fun registerRNAPI(commonBridge: ICommonBridgeInterface)



    /**
     * 游戏工大页面关闭后通知rn
     */
    fun gameWarDidFinish(context: Activity)

    /**
     * 通过reactActivity.reactInstanceManager 方式加载bundle
     */
    fun initBundlePackages(gameActivity: Activity)


    /**
     * 预约请调用此接口
     * 注意：调用该接口前需通过initBundlePackages初始化bundle
     * @param gameActivity 游戏主activity
     */
    fun startBind(gameActivity: Activity, listener: IRNPageListener)
    /**
     * 邀约请调用此接口
     * 注意：调用该接口前需通过initBundlePackages初始化bundle
     * @param gameActivity 游戏主activity
     */
    fun invitationPreBind(gameActivity: Activity)
    /**
     * 人脸识别
     */
    fun openFaceCheck(gameActivity: Activity, type: String, listener: IMarketListener)

    /**
     * type 1 活动页面 2 问卷调查页面
     */
    fun getSceneData(gameActivity: Activity, type: String, listener: ScenseDataListener)

    /**
     * Uploads game info to the service. gameHomeDidLoadWithRoleId takes the same GmUploadInfo
     * type.
     */
    fun updateGameConfig(gameActivity: Activity, info: GmUploadInfo)

    /**
     * Debug flag with a matching getter, getRNDebug.
     */
    fun setRNDebug(rnDebug: Boolean)
    fun getRNDebug(): Boolean
    fun gameHomeDidLoadWithRoleId(gameActivity: Activity, info: GmUploadInfo)

    /**
     * Overloaded with IConfigLoadListener variants of the same name and parameters. Only the
     * callback type selects the overload.
     */
    fun queryActivityNotifyByType(gameActivity: Activity, type: String, callback: IQueryNotifyListener)

    fun queryActivityNotifyById(gameActivity: Activity, id: String, callback: IQueryNotifyListener)

    /**
     * Returned synchronously, unlike most query methods here.
     */
    fun getOpenWindowList(): List<RNWindow>

    /**
     * The result is reported through the IMarketListener, not returned.
     */
    fun fetchActivityUrlById(id: String, markets: IMarketListener)

    /**
     * The query methods taking IConfigLoadListener form one family with queryConfigValueByKey.
     */
    fun queryActivityNotify(gameActivity: Activity, callback: IConfigLoadListener)


    fun queryActivityNotifyByType(gameActivity: Activity, type: String, callback: IConfigLoadListener)

    fun queryActivityNotifyById(gameActivity: Activity, id: String, callback: IConfigLoadListener)

    /**
     * callback 仅当onConfigLoaded中cfgMap返回为空时才会被调用
     */
    fun queryConfigValueByKey(gameActivity: Activity, url: String, callback: IConfigLoadListener)

    /**
     * Reports through WindowListener and also returns a Boolean.
     */
    fun closeRNWindow(gameActivity: Activity, windowId: String, listener: WindowListener): Boolean

    /**
     * The first of three overloads. The longer ones add an in-game id and a page listener, and the
     * third also adds custom data.
     */
    fun appOpenMarketUrl(gameActivity: Activity, url: String): Boolean
    fun appOpenMarketUrl(gameActivity: Activity, url: String, inGameId: String, listener: IRNPageListener): Boolean

    /**
     * showRNWindow and hideRNWindow take the same window id and IWindowOperationListener.
     */
    fun showRNWindow(gameActivity: Activity, windowId: String, listener: IWindowOperationListener)

    fun hideRNWindow(gameActivity: Activity, windowId: String, listener: IWindowOperationListener)

    /**
     * Takes only an Activity and no listener.
     */
    fun popAllWindow(activity: Activity)

    fun notifyIconClickSceneDid(gameActivity: Activity)
    fun openFaceVerify(gameActivity: Activity, type: String, listener: IActivityListener)

    /**
     * params is passed as a String, and windowId selects the target window.
     */
    fun sendEventToRN(gameActivity: Activity, eventName: String, params: String, windowId: String)
    /**
     * Registers a listener for Unity notifications.
     */
    fun registerRNUnityNotificationListener(
        unityNotificationListener: IUnityNotificationListener
    )


    /**
     * The page to open is described by the Bundle.
     */
    fun openPage(context: Activity, bundle: Bundle)

    /**
     * Like the four-argument overload, plus a customData map of arbitrary values.
     */
    fun appOpenMarketUrl(gameActivity: Activity, url: String, inGameId: String, customData: Map<String, Any>, listener: IRNPageListener): Boolean

}
