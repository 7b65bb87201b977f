package com.bytedance.ttgame.module.fileupload

import android.net.Uri
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.fileupload.api.Callback
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import java.io.File
import java.io.OutputStream

internal interface FileUploadApi {
    @POST
    fun upload(@Url url: String, @AddCommonParam addCommonParams: Boolean, @Body file: TypedOutput): Call<UploadAnswer>
}

internal class UploadAnswer(val code: Int, val message: String?, val data: UploadedFile?)

internal class UploadedFile(val size: Long)

/**
 * The file upload module's service: the file's bytes go to the SDK server, with its type, scene
 * and params as the address's query (those missing left out); the result is true when the server
 * kept them all.
 */
class FileUploadService : IFileUploadService {

    private val api: FileUploadApi by lazy {
        ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(FileUploadApi::class.java)
    }

    override fun uploadFileAtPath(type: String?, scene: String?, params: Map<String, String>?, path: String?, callback: Callback) {
        val file = File(path ?: "")
        if (!file.isFile) {
            callback.onResult(false)
            return
        }
        val url = Uri.parse("gsdk/file/upload").buildUpon()
        (mapOf("type" to type, "scene" to scene) + params.orEmpty()).forEach { (key, value) ->
            if (value != null) url.appendQueryParameter(key, value) // a missing value is left out
        }
        // Read on the network thread, as the request is made.
        val body = object : TypedOutput {
            override fun mimeType() = "application/octet-stream"
            override fun writeTo(out: OutputStream) {
                file.inputStream().use { it.copyTo(out) }
            }
        }
        api.upload(url.build().toString(), true, body).enqueue(object : com.bytedance.retrofit2.Callback<UploadAnswer> {
            override fun onResponse(call: Call<UploadAnswer>, response: SsResponse<UploadAnswer>) {
                val answer = response.body()
                callback.onResult(answer != null && answer.code == 0 && answer.data?.size == file.length())
            }

            override fun onFailure(call: Call<UploadAnswer>, t: Throwable) {
                callback.onResult(false)
            }
        })
    }
}
