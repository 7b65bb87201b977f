/*
 * Uploads one local file as an image and relays the outcome to an UploadCallback. startUpload
 * builds and starts a TTImageXUploader wired to the private listener, so later progress, success
 * and failure all arrive through onNotify, and both end states close the uploader before calling
 * back. Setup failures become callback error 12 plus a monitor report through
 * UploadStatusReporter. Upload-stage failures become callback error 4 plus a report carrying every
 * pending image event. The listener property is set during construction, so startUpload can be
 * called any time after the object exists.
 */
package app.optional.mediaupload

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import app.optional.mediaupload.UploadStatusReporter.reportError
import com.bytedance.ttgame.module.mediaupload.R
import com.ss.ttuploader.TTImageXInfo
import com.ss.ttuploader.TTImageXUploader
import com.ss.ttuploader.TTImageXUploaderListener
import com.ss.ttuploader.UploadEventManager

class ImageUploader(
    private val config: FetchUploadParamResult?,
    private val path: String,
    val callback: UploadCallback?
) {
    companion object {
        private val isDebug = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.mIsDebug
    }
    /**
     * Holds the uploader only after a successful start; after a failed start it keeps whatever it
     * held before, which is null on first use.
     */
    var uploader: TTImageXUploader? = null
        private set

    fun startUpload() {
        try {
            uploader = createUploader(config, path, listener)
        } catch (e: Exception) {
            // Covers exceptions from both configuring and starting the uploader; the caller
            // receives code 12 with a localized message.
            callback?.onError(12, ModuleManager.getService(IMainInternalService::class.java)!!.appContext.resources.getString(R.string.gsdk_mediaupload_uploader_error))
            reportError(12, "init image uploader failed")
        }
    }

    private val listener = object : TTImageXUploaderListener {
        override fun onNotify(what: Int, parameter: Long, info: TTImageXInfo?) {
            when (what) {
                // The notification's numeric parameter is passed straight through as progress.
                1 -> callback?.onProgress(parameter)
                3 -> {
                    // The uploader is closed before the callback runs; when info is null, no
                    // result is delivered at all.
                    uploader?.close()
                    info?.let {
                        callback?.onResult(
                            ImageInfo(
                                mStoreUri = it.mStoreUri,
                                mFileIndex = it.mFileIndex,
                                mProgress = it.mProgress,
                                mErrcode = it.mErrcode,
                                mMediaInfo = it.mMediaInfo
                            )
                        )
                    }
                }
                4 -> {
                    uploader?.close()
                    // The message is the localized text with the error code appended, or with the
                    // text "null" appended when info is null; the report then falls back to code 4
                    // when no error code exists.
                    callback?.onError(
                        4,
                        ModuleManager.getService(IMainInternalService::class.java)!!.appContext.resources.getString(R.string.gsdk_mediaupload_upload_vcloud_error) + info?.mErrcode
                    )
                    //Vcloud阶段的错误需要上报所有的埋点日志
                    reportError(
                        info?.mErrcode?.toInt() ?: 4,
                        UploadEventManager.instance.popAllImageEvents().toString()
                    )
                }
            }
        }
    }

    private fun createUploader(
        config: FetchUploadParamResult?,
        path: String,
        listener: TTImageXUploaderListener
    ): TTImageXUploader {
        val uploader = TTImageXUploader()
        // With a null config, the token and the host are passed as null.
        uploader.setUploadToken(config?.vCloudToken)
        uploader.setEnableHttps(1)
        uploader.setFilePath(1, arrayOf(path))
        uploader.setImageUploadDomain(config?.host)
        uploader.setListener(listener)
        // Server values win where present; a null config gives 30 max failures, 2 slice retries, 1
        // file retry, 1 socket and a slice timeout of 40.
        uploader.setMaxFailTime(config?.maxFailTimes ?: 30)
        uploader.setSliceReTryCount(config?.sliceRetryCount ?: 2)
        uploader.setFileRetryCount(config?.fileRetryCount ?: 1)
        uploader.setSocketNum(config?.socketNum ?: 1)
        uploader.setSliceTimeout(config?.sliceTimeout ?: 40)
        // The reader is built from the same path that setFilePath receives.
        uploader.setMediaDataReader(
            FileMediaDataReader(path),
            1
        )
        // The listener must be set before start so that early notifications reach it. A failed
        // start closes the uploader before the failure reaches startUpload.
        try {
            uploader.start()
        } catch (e: Exception) {
            uploader.close()
            throw e
        }
        return uploader
    }
}
