/*
 * Decides whether to show a praise dialog and then shows it. The newer showRatingView first
 * fetches app settings and looks for a rule matching the SDK channel. Only when that rule allows
 * it does it run the subclass's checkMarket and initMarket, initialise PraiseDialogService and
 * show the dialog, optionally after a server judgement. Custom-dialog events reach the controller
 * handed over on init through CustomDialogManager, and each event is logged first. The deprecated
 * overloads go straight to one RatingManager instance. Subclasses supply checkMarket and
 * initMarket.
 */
package com.bytedance.ttgame.module.rating

import android.app.Activity
import android.content.Context

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.rating.api.IRatingService
import com.bytedance.ttgame.module.rating.api.IRatingViewCallback
import com.bytedance.ttgame.module.rating.api.callback.CustomDialogManager
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog
import com.bytedance.ttgame.module.rating.api.callback.IRatingDialogCallback
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig
import com.bytedance.ttgame.module.rating.configration.PraiseDialogConfigImpl
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import g.optional.rating.MarketRule
import g.optional.rating.RatingLogs
import g.optional.rating.RatingManager

import g.wrapper_praise_dialog_sdk.PraiseDialogCfgManager
import g.wrapper_praise_dialog_sdk.PraiseDialogController
import g.wrapper_praise_dialog_sdk.PraiseDialogInitCallback
import g.wrapper_praise_dialog_sdk.PraiseDialogManager
import g.wrapper_praise_dialog_sdk.PraiseDialogService
import g.wrapper_praise_dialog_sdk.PraiseJudgeCallback

import org.json.JSONObject

import timber.log.Timber

abstract class BaseRatingService : IRatingService {
    private val RATING_TAG = "gsdk_rating"
    private val SETTINGS_ID="gsdk_rating_channel"
    private val DIALOG_ENABLE = 100
    /**
     * Read once when the service is constructed, so IMainInternalService must already be
     * registered; the !! throws otherwise. The app id is passed as the event source on every show
     * call.
     */
    private val praiseEventFrom =
        ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.appId

    /**
     * Shared by the deprecated showRatingView, dismissRatingView and onRelease, so a dismiss acts
     * on the view opened by the deprecated show.
     */
    private val ratingManager = RatingManager()

    /**
     * Read only when the dialog config reports init, so a listener set after showRatingView but
     * before that init is still notified.
     */
    private var mCustomRatingListener: ICustomRatingDialog? = null

    @Deprecated("230版本后废弃")
    override fun showRatingView(activity: Activity, callback: IRatingViewCallback) {
        Timber.tag(RATING_TAG).i("showRatingView.")

        ratingManager.showRatingView(activity, callback)
    }

    @Deprecated("230版本后废弃")
    override fun dismissRatingView() {
        Timber.tag(RATING_TAG).i("dismissRatingView.")

        ratingManager.dismissRatingView()
    }

    /**
     * Called from the module Lifecycle on release; it only dismisses any view opened through
     * ratingManager.
     */
    @Deprecated("230版本后废弃")
    fun onRelease() {
        Timber.tag(RATING_TAG).i("onRelease.")

        ratingManager.dismissRatingView()
    }

    override fun setCustomUICallback(customRatingDialogListener: ICustomRatingDialog) {
        mCustomRatingListener = customRatingDialogListener
    }


    /**
     * Nothing happens until the settings callback fires. If the settings service or its config is
     * unavailable, the callback never runs and no dialog is shown.
     */
    override fun showRatingView(activity: Activity, config: IRatingConfig) {
        checkSettingsChannel(activity,fun (enable:Boolean,marketPkg:String?){
            if(enable){
                // marketPkg is the matched rule's marketPackage, or null when no rules could be
                // read. The base checkMarket accepts both.
                if (!checkMarket(activity,marketPkg)) return
                PraiseDialogService.getInstance()
                    .init(PraiseDialogConfigImpl(config), activity.application)
                initMarket()

                // The init callback is registered before judge or show runs, so the controller is
                // wired to the custom-dialog callbacks when the dialog starts.
                val dialogCfgManager = PraiseDialogCfgManager.getInstance()
                dialogCfgManager.setInitCallback(object : PraiseDialogInitCallback {
                    override fun onInit(controller: PraiseDialogController) {
                        // Each event logs with needShowDefaultDialog before forwarding, so logs
                        // separate default-dialog and custom-dialog flows.
                        CustomDialogManager.getInstance().setIPraiseDialogCallback(object : IRatingDialogCallback {
                            override fun onFeedbackBtnClick() {
                                RatingLogs.logEvent(config.needShowDefaultDialog(), "feedback")
                                controller.onFeedback()
                            }

                            override fun onDialogShow() {
                                RatingLogs.logEvent(config.needShowDefaultDialog(), "dialogShow")
                                controller.onDialogShow()
                            }

                            override fun onDialogDismiss() {
                                RatingLogs.logEvent(config.needShowDefaultDialog(), "dialogDismiss")
                                controller.onDialogDismiss()
                            }

                            override fun onPraiseBtnClick() {
                                RatingLogs.logEvent(config.needShowDefaultDialog(), "praise")
                                controller.onPraise()
                            }

                        })
                        mCustomRatingListener?.onCustomRatingShow()
                    }
                })

                // With server judgement, the dialog appears only if the judge result equals
                // DIALOG_ENABLE. Any other result silently shows nothing.
                if (config.serverJudge()) {
                    PraiseDialogManager.getInstance().judge(0L, 0L, object : PraiseJudgeCallback {
                        override fun onJudge(result: Int, message: String?) {
                            if (result == DIALOG_ENABLE) {
                                PraiseDialogManager.getInstance()
                                    .show(activity, praiseEventFrom)
                            }
                        }
                    })
                } else {
                    PraiseDialogManager.getInstance().show(activity, praiseEventFrom)
                }
            }else{
                return
            }
        })
    }

    /**
     * Invokes callback at most once per settings update: true with the first matching rule's
     * package, false when rules parse but none match, and true with null on any exception.
     */
    private fun checkSettingsChannel(context: Context, callback : (Boolean,String?)->Unit){
        val setsService = ModuleManager.getService(IGsdkSettingsService::class.java)
        setsService?.run {
            val config = initAPPSettings(null)
            config?.run {
                requestAPPSettings(object : IGsdkSettingsService.SettingsUpdateCallback {
                    override fun onSettingsUpdate(
                        settings: JSONObject?
                    ) {
                        try{
                            // getString throws when the key is missing, which sends control to the
                            // catch branch and enables the dialog with no market package.
                            val configStr = settings?.getString(SETTINGS_ID)
                            RatingLogs.logSettings(configStr)
                            val type = object : TypeToken<List<MarketRule?>?>() {}.type

                            // A null or malformed string also ends in the catch branch, because
                            // the result is assigned to a non-null List.
                            var list: List<MarketRule> = Gson().fromJson(configStr, type)

                            list.forEachIndexed{
                                    index,item->
                                if(item.channel==ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channelOp){
                                    RatingLogs.logMessage("命中规则 -> $item")
                                    callback.invoke(true,item.marketPackage)
                                    // forEachIndexed is inline, so this returns from
                                    // onSettingsUpdate, stopping after the first match and
                                    // skipping the no-match callback.
                                    return
                                }
                            }
                            RatingLogs.logMessage("未命中规则")
                            callback.invoke(false,null)

                        }catch(e:Exception){
                            RatingLogs.logMessage("未配置规则/匹配规则异常 -> $e")
                            Timber.tag(RATING_TAG).d(e.toString())
                            // Unconfigured or unreadable rules fail open: the dialog stays
                            // enabled, and checkMarket receives null.
                            callback.invoke(true,null)
                        }
                    }
                })
            }
        }
    }

    /**
     * Runs before any praise-dialog setup. Returning false aborts the whole show.
     */
    open fun checkMarket(activity: Activity, marketPackage: String?):Boolean{
        return true
    }

    /**
     * Called after PraiseDialogService.init and before the init callback is registered.
     */
    abstract fun initMarket()

}
