/*
 * Sends a crash's reason, name and stack trace to the SDK server as one form-encoded POST, along
 * with the app's package name. The Retrofit interface is built from the module manager's Retrofit
 * service on the first report. init must run before any report for the package field to be filled;
 * until then that field is null. The request is enqueued, so reportCrash returns at once, and its
 * outcome is only logged.
 */
package com.bytedance.ttgame.module.crash.impl

import android.content.Context
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import timber.log.Timber

internal interface CrashApi {
    @FormUrlEncoded
    @POST("gsdk/crash/report")
    fun report(@AddCommonParam addCommonParams: Boolean, @FieldMap fields: Map<String, String?>): Call<CrashAnswer>
}

internal class CrashAnswer(val code: Int, val message: String?)

/**
 * The crash module's service: each crash report of the game goes to the SDK server, with the
 * app's package (known from init).
 */
class CrashService : ICrashService {

    private var context: Context? = null

    private val api: CrashApi by lazy {
        ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(CrashApi::class.java)
    }

    fun init(context: Context) {
        this.context = context
    }

    override fun reportCrash(reason: String?, name: String?, stackTrace: String?) {
        val fields = mapOf(
            "reason" to reason, "name" to name, "stack_trace" to stackTrace,
            "package" to context?.packageName
        )
        api.report(true, fields).enqueue(object : Callback<CrashAnswer> {
            override fun onResponse(call: Call<CrashAnswer>, response: SsResponse<CrashAnswer>) {
                // Any reply from the server arrives here, including error statuses. Only the
                // status and the message are logged, and nothing is retried.
                Timber.tag(TAG).i("crash report: %s %s", response.code(), response.body()?.message)
            }

            override fun onFailure(call: Call<CrashAnswer>, t: Throwable) {
                Timber.tag(TAG).w(t, "crash report not sent")
            }
        })
    }

    companion object {
        private const val TAG = "{gsdk_crash}"
    }
}
