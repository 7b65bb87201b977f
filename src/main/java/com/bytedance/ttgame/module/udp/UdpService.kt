/*
 * Runs UDP network diagnosis. It fetches a strategy config over HTTP, then on each poll tick opens
 * one session per target; each session sends a fixed number of packets and then closes. There are
 * two separate flows: an automatic "common" run that onInit starts once in the main process, and a
 * manual "game" run that startManually starts with an address and tag and endManually stops. Both
 * flows overwrite the shared systemInfoInterval and fpsInterval, which the monitor loop reads
 * every second, and both check enable flags that fetchSettings fills from remote settings. All
 * coroutines of a flow are children of its job, so cancelling the job stops its tickers, sends and
 * sessions.
 */
package com.bytedance.ttgame.module.udp

import android.content.Context

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.udp.api.IUdpService
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils

import g.optional.udp.ConfigApi
import g.optional.udp.GpuModeTracker
import g.optional.udp.MetricsReporter
import g.optional.udp.StrategyConfig
import g.optional.udp.StrategyData
import g.optional.udp.UdpLogger
import g.optional.udp.UdpSession
import g.optional.udp.UdpTarget
import g.optional.udp.UdpTracker

import kotlin.time.ExperimentalTime

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.channels.ticker

import org.json.JSONObject

import timber.log.Timber

class UdpService : IUdpService {

    /**
     * Job of the automatic common flow; replaced only by onInit.
     */
    var mJobAuto: Job? = null
    /**
     * Job of the manual game flow; startManually cancels the previous one before it stores a new
     * one, so only one manual run exists at a time.
     */
    var mJobManually: Job? = null

    /**
     * Both intervals are in whole seconds, derived from the config's millisecond periods; 0 means
     * the monitor loop skips that report.
     */
    var systemInfoInterval = 0
    var fpsInterval = 0

    var initialized = false

    /**
     * Every flag defaults to true and keeps that value when the matching settings key is absent;
     * fetchSettings overwrites the flags, and the loops read them on each tick.
     */
    var enableCommon = true
    var enableScene = true
    var enableCpuUsage = true
    var enableDbm = true
    var enableFps = true
    var enableNetPackets = true
    var enableGPUMode = true
    /**
     * Picked once, on first use, from the region check; every later Retrofit instance reuses the
     * same host.
     */
    private val baseUrl: String by lazy {
        if (I18nUtils.isAmerica()) "https://diagnosis-a.example/" else "https://diagnosis-b.example/"
    }

    override fun init() {}

    @ExperimentalTime
    @ExperimentalCoroutinesApi
    @ObsoleteCoroutinesApi
    fun onInit(app: Context?, sdkConfig: SdkConfig?) {
        // The flag is set before any work starts, so a second call does nothing, even when
        // fetchSettings or the fetch fails later.
        if (ProcessUtils.isInMainProcess(app) && !initialized) {
            initialized = true
            Timber.tag(TAG).i("onInit")
            fetchSettings(app)
            UdpTracker.start()
            if (enableGPUMode) GpuModeTracker.start()
            mJobAuto?.run { if (isActive) cancel() }
            // The exception handler logs anything thrown here, including the NullPointerException
            // from fetchConfig's non-null assertions, and the job then simply ends.
            mJobAuto = CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, throwable ->
                Timber.tag(TAG).e(throwable)
            }) {
                Timber.tag(TAG).i("start common fetchConfig")
                UdpLogger.log("start common fetchConfig")
                val strategyData = fetchConfig(0) ?: return@launch
                // Integer division: a systemInfoPeriodMs of 5000 gives an interval of 5 seconds
                // and a reporter period of 60000/5000 = 12. A value of 500 gives an interval of 0,
                // which turns the monitor check off, while the reporter period is still set to
                // 120.
                systemInfoInterval = strategyData.config().systemInfoPeriodMs() / 1000
                fpsInterval = strategyData.config().fpsPeriodMs() / 1000
                if (strategyData.config().systemInfoPeriodMs() != 0) {
                    MetricsReporter.instance.setSystemInfoPeriod(60000 / strategyData.config().systemInfoPeriodMs())
                }
                if (strategyData.config().fpsPeriodMs() != 0) {
                    MetricsReporter.instance.setFpsPeriod(60000 / strategyData.config().fpsPeriodMs())
                }
                Timber.tag(TAG).i("strategyData:${strategyData}")
                UdpLogger.log("strategyData:${strategyData}")
                // The monitor runs in this job's scope, so it stops when the common flow ends. The
                // manual flow does not start a monitor of its own.
                startMonitor(this, strategyData.config())
                // An initial delay of 0 makes the first poll fire at once; later polls follow
                // every pollIntervalMs.
                val tickerChannel = ticker(strategyData.config().pollIntervalMs(), 0)
                // The ticker runs outside this job; it stops with it, however the job ends.
                coroutineContext.job.invokeOnCompletion { tickerChannel.cancel() }
                while (!tickerChannel.isClosedForReceive) {
                    tickerChannel.receive()
                    // The time window is checked on every tick. A tick that falls before startTime
                    // ends the flow for good, just as one after endTime does.
                    if (!validConfig(strategyData.config())) {
                        Timber.tag(TAG).i("Config is not valid")
                        UdpLogger.log("Config is not valid")
                        tickerChannel.cancel()
                        return@launch
                    }
                    // Turning common off in the settings stops the loop on the next tick;
                    // returning ends the job, and invokeOnCompletion then cancels the ticker.
                    if (!enableCommon) return@launch
                    // Each tick starts a fresh set of sessions. If sendCount × sendIntervalMs plus
                    // endIntervalMs is longer than pollIntervalMs, sessions from different ticks
                    // overlap.
                    repeat(strategyData.targets().size) { index ->
                        start(this, strategyData.config(), strategyData.targets()[index])
                    }
                }
            }
        }
    }

    @ExperimentalCoroutinesApi
    @ObsoleteCoroutinesApi
    private fun startMonitor(scope: CoroutineScope, config: StrategyConfig) {
        scope.launch(Dispatchers.IO) {
            var second = 0
            // Counts elapsed seconds. With systemInfoInterval 5, the CPU, dBm and packet settings
            // are applied again at seconds 5, 10, 15 and so on, so flag changes from settings take
            // effect without a restart.
            val tickerChannel = ticker(1000, 0)
            while (!tickerChannel.isClosedForReceive) {
                tickerChannel.receive()
                second++
                if (systemInfoInterval != 0 && second % systemInfoInterval == 0) {
                    if (enableCpuUsage) MetricsReporter.instance.enableCpuUsage()
                    else MetricsReporter.instance.disableCpuUsage()
                    if (enableDbm) MetricsReporter.instance.enableDbm()
                    else MetricsReporter.instance.disableDbm()
                    if (enableNetPackets) MetricsReporter.instance
                        .enableNetPackets(config.systemInfoPeriodMs())
                    else MetricsReporter.instance.disableNetPackets()
                }
                if (fpsInterval != 0 && second % fpsInterval == 0) {
                    if (enableFps) MetricsReporter.instance.enableFps()
                    else MetricsReporter.instance.disableFps()
                }
            }
        }
    }

    @ExperimentalCoroutinesApi
    @ObsoleteCoroutinesApi
    override fun startManually(address: String, tag: String) {
        mJobManually?.cancel()
        mJobManually =
            CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, throwable ->
                Timber.tag(TAG).e(throwable)
            }) {
                Timber.tag(TAG).i("start game fetchConfig")
                UdpLogger.log("start game fetchConfig")
                // Captured when the job launches, before validation and the config fetch, and
                // passed unchanged to every session of this run.
                val launchTime = System.currentTimeMillis()
                if (address.isNullOrBlank()) {
                    Timber.tag(TAG).e("address is null or tag is null")
                    return@launch
                }
                if (tag.isNullOrBlank()) {
                    Timber.tag(TAG).e("address is null or tag is null")
                    return@launch
                }
                val strategyData = fetchConfig(1, address) ?: return@launch
                systemInfoInterval = strategyData.config().systemInfoPeriodMs() / 1000
                fpsInterval = strategyData.config().fpsPeriodMs() / 1000
                // A period of 0 disables the corresponding report
                if (strategyData.config().systemInfoPeriodMs() != 0) {
                    MetricsReporter.instance
                        .setSystemInfoPeriod(60000 / strategyData.config().systemInfoPeriodMs())
                }
                if (strategyData.config().fpsPeriodMs() != 0) {
                    MetricsReporter.instance
                        .setFpsPeriod(60000 / strategyData.config().fpsPeriodMs())
                }
                Timber.tag(TAG).i("strategyData:${strategyData}")
                UdpLogger.log("strategyData:${strategyData}")
                // Same polling loop as the common flow, except that it is gated by the scene flag
                // and passes tag, address and launchTime to each session.
                val tickerChannel = ticker(strategyData.config().pollIntervalMs(), 0)
                coroutineContext.job.invokeOnCompletion { tickerChannel.cancel() }
                while (!tickerChannel.isClosedForReceive) {
                    tickerChannel.receive()
                    if (!validConfig(strategyData.config())) {
                        Timber.tag(TAG).i("Config is not valid")
                        UdpLogger.log("Config is not valid")
                        tickerChannel.cancel()
                        return@launch
                    }
                    if (!enableScene) return@launch
                    repeat(strategyData.targets().size) { index ->
                        start(this, strategyData.config(), strategyData.targets()[index], tag, address, launchTime)
                    }
                }
            }
    }

    /**
     * Cancelling the job also cancels its child send coroutines; their finally blocks close the
     * open sessions.
     */
    override fun endManually() {
        mJobManually?.cancel()
    }

    /**
     * @param tag        当 kind==game 时有效
     * @param address    当 kind==game 时有效
     * @param launchTime Unix 时间戳（毫秒单位）
     */
    @ObsoleteCoroutinesApi
    private fun start(
        scope: CoroutineScope, config: StrategyConfig, target: UdpTarget,
        tag: String = "", address: String = "", launchTime: Long = 0
    ) {
        // Receiving starts before the send coroutine is launched, so the session is already
        // listening when the first packet leaves.
        val session = UdpSession(
            config,
            target,
            tag,
            address,
            launchTime
        )
        Timber.tag(TAG).i(session.sessionName() + ":startReceive")
        UdpLogger.log(session.sessionName() + ":startReceive")
        session.startReceive()
        Timber.tag(TAG).i(session.sessionName() + ":startSend")
        UdpLogger.log(session.sessionName() + ":startSend")
        // The send coroutine runs as a child of the caller's flow job, so ending that flow cancels
        // it.
        scope.launch {
            val tickerChannel = ticker(config.sendIntervalMs(), 0)
            // The ticker and the session are released also when the job is cancelled mid-send.
            try {
                // Example: with sendCount 3 and sendIntervalMs 200, packets 0, 1 and 2 go out at
                // about 0, 200 and 400 ms. A sendCount of 0 sends nothing and goes straight to the
                // end wait.
                repeat(config.sendCount()) { index ->
                    tickerChannel.receive()
                    Timber.tag(TAG).d(session.sessionName() + ":send---> " + index)
                    UdpLogger.log(session.sessionName() + ":send---> " + index)
                    session.sendPacket(target.address(), target.port(), config.tag() ?: "", index)
                }
                tickerChannel.cancel()
                // The default initial delay equals the period, so this waits endIntervalMs after
                // the last packet before closing the session; consume cancels that ticker after.
                ticker(config.endIntervalMs()).consume { receive() }
                Timber.tag(TAG).i(session.sessionName() + " endSend")
                UdpLogger.log(session.sessionName() + " endSend")
            } finally {
                // Cancelling the ticker a second time after the normal path is harmless; this line
                // matters when cancellation interrupts a send.
                tickerChannel.cancel()
                session.close()
            }
        }
    }

    /**
     * Both bounds are inclusive and are compared against wall-clock milliseconds, so a change to
     * the device clock moves the window.
     */
    private fun validConfig(config: StrategyConfig): Boolean =
        System.currentTimeMillis() >= config.startTime().toLong() && System.currentTimeMillis() <= config.endTime().toLong()

    /**
     * @param kind 0=common 1=game
     */
    private suspend fun fetchConfig(kind: Int, address: String = ""): StrategyData? =
        withContext(Dispatchers.IO) {
            // The blocking execute() call is why this runs on Dispatchers.IO. A missing Retrofit
            // service or a null body throws, and the exception reaches the caller's exception
            // handler instead of returning null.
            val configApi = ModuleManager.getService(IRetrofitService::class.java)!!
                .createNewRetrofit(baseUrl).create(ConfigApi::class.java)
            // Any kind other than 0 is treated as a game request; the common request passes
            // address as an empty string by default.
            val configResponse = if (kind == 0) {
                configApi.getConfig("common", address).execute().body()!!
            } else {
                configApi.getConfig("game", address).execute().body()!!
            }
            UdpLogger.log("getConfig: code is ${configResponse.code()},message is ${configResponse.message()}")
            // Null here, for example when the response carries no data, makes both callers return
            // without polling.
            return@withContext configResponse.data()
        }

    private fun fetchSettings(context: Context?) {
        // Settings arrive through a callback, so the flags may change at any time after this
        // request, including while the loops are running.
        if (context == null) return
        ModuleManager.getService(IGsdkSettingsService::class.java)?.let { service ->
            service.initAPPSettings(null)?.let { settingManager ->
                settingManager.requestAPPSettings(
                    object : IGsdkSettingsService.SettingsUpdateCallback {
                        override fun onSettingsUpdate(data: JSONObject?) {
                            if (data == null) {
                                return
                            }
                            try {
                                // If this object is missing, every flag keeps its current value.
                                val diagnosisSettings = data.optJSONObject("gsdk_diagnosis_setting")
                                diagnosisSettings?.let {
                                    enableCommon = it.optBoolean("common", true)
                                    enableScene = it.optBoolean("scene", true)

                                    // Returns from the whole callback: common and scene are
                                    // already applied, but the sys_info flags stay unchanged.
                                    val sysInfo = diagnosisSettings.optJSONObject("sys_info") ?: return
                                    enableCpuUsage = sysInfo.optBoolean("cpu_usage", true)
                                    enableDbm = sysInfo.optBoolean("dbm", true)
                                    enableFps = sysInfo.optBoolean("fps", true)
                                    enableNetPackets = sysInfo.optBoolean("net_packets", true)
                                    enableGPUMode = sysInfo.optBoolean("gpu_mode", true)
                                }
                            } catch (exception: Exception) {
                                // A malformed settings payload is only logged; flags assigned
                                // before the exception keep their new values.
                                Timber.tag(TAG).w(exception.getLocalizedMessage())
                            }

                        }
                    })
            }
        }
    }

    companion object {
        /**
         * Every Timber line in this service is logged under this tag.
         */
        private const val TAG = "{gsdk_udp}"
    }
}
