/*
 * Turns a page's bridge call into one media upload service call. onBridgeCalled finds the service
 * and the newest unfinished activity, flattens the params into a string map, pulls out the typed
 * arguments and dispatches on the method name to one of eight service calls. Each call gets a
 * callback adapter from access, upload, download, downloads or review, which turns the service's
 * result or ErrorResponse into a HashMap for the page's IResultCallback. The activity list is the
 * state shared between the lifecycle callbacks registered in init and every bridge call.
 */
package app.optional.mediaupload

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.mediaupload.MediaUploadService
import com.bytedance.ttgame.module.mediaupload.api.AccessImageResult
import com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback
import com.bytedance.ttgame.module.mediaupload.api.DownLoadImageResult
import com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback
import com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback
import com.bytedance.ttgame.module.mediaupload.api.ErrorResponse
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService
import com.bytedance.ttgame.module.mediaupload.api.ReviewImageResult
import com.bytedance.ttgame.module.mediaupload.api.ReviewImgCallback
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback
import java.util.ArrayList

/**
 * The pages' way to the media upload service: each method name is the service's call, its params
 * the call's map ("source_type", "need_crop", "uuid", "uuids", "width", "height" and "extra" are
 * its other arguments). Answers are HashMaps with "code" and "message" (0 and "" on success) and
 * the result's values; upload progress goes to the page as "onUploading" events. The calls run on
 * the app's current activity.
 */
class RnBridgeApi : ICommonBridgeInterface() {

    /**
     * Kept in creation order, so the last entry is the newest activity. Only activities created
     * after this bridge's init are recorded, and each one is removed once destroyed.
     */
    private val activities = ArrayList<Activity>()

    /**
     * When appContext is not an Application, nothing is registered, the list stays empty and every
     * bridge call fails with code -1.
     */
    init {
        (ModuleManager.appContext as? Application)?.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    override fun getName(): String = "MediaUpload"

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    override fun onBridgeCalled(method: String, params: HashMap<*, *>?, callback: IResultCallback) {
        val service = ModuleManager.getService(IMediaUploadService::class.java)
        // Skips activities that are already finishing and falls back to an older live one; null
        // when none is left.
        val activity = activities.lastOrNull { !it.isFinishing }
        if (service == null || activity == null) {
            callback.onFailed(error(ErrorResponse(-1, "no media upload service or activity")))
            return
        }
        val map = HashMap<String, String>()
        // Null values are dropped, keys become strings and values go through text, so a page
        // number 300.0 arrives as "300".
        params?.forEach { (key, value) -> if (value != null) map[key.toString()] = text(value) }
        // Removed so they don't reach the service's map. A missing or non-numeric source type
        // becomes 0, and need_crop is true only for the text "true", which a page boolean true
        // also gives.
        val sourceType = map.remove(MediaUploadService.KEY_SOURCE_TYPE)?.toIntOrNull() ?: 0
        val needCrop = map.remove(MediaUploadService.KEY_NEED_CROP) == "true"
        // Read from the raw params, since the map holds only the list's text. Each element goes
        // through text, a null element becomes "", and a value that isn't a list leaves uuids
        // null. The "uuids" text itself stays in the map.
        val uuids = (params?.get("uuids") as? List<*>)?.map { text(it ?: "") }?.toTypedArray()
        // Null when absent or not whole: 300.0 becomes "300" and parses to 300, while 300.5 stays
        // "300.5" and gives null. Unlike source_type, width and height stay in the map.
        val width = map["width"]?.toIntOrNull()
        val height = map["height"]?.toIntOrNull()
        // uuid and extra also stay in the map that the upload calls receive; a missing uuid is
        // sent to the fetch calls as an empty string.
        when (method) {
            "accessLocalImage" -> service.accessLocalImage(activity, sourceType, needCrop, map, access(callback))
            "uploadGameImage" -> service.uploadGameImage(activity, map, upload(callback))
            "oneKeyUploadGameImage" ->
                service.oneKeyUploadGameImage(activity, sourceType, needCrop, map, upload(callback))
            "fetchGameImage" -> service.fetchGameImage(activity, map["uuid"] ?: "", map["extra"], download(callback))
            "fetchGameImages" -> service.fetchGameImages(activity, uuids, map["extra"], downloads(callback))
            "fetchGameCompressImage" ->
                service.fetchGameCompressImage(activity, map["uuid"] ?: "", map["extra"], width, height, download(callback))
            "fetchGameCompressImages" ->
                service.fetchGameCompressImages(activity, uuids, map["extra"], width, height, downloads(callback))
            "fastRequestReview" -> service.fastRequestReview(activity, map, review(callback))
            else -> callback.onFailed(error(ErrorResponse(-1, "no such method: $method")))
        }
    }

    /** a page's value as the service's map holds it: whole numbers without ".0" */
    private fun text(value: Any): String =
        if (value is Double && value == Math.floor(value) && !value.isInfinite()) value.toLong().toString() else value.toString()

    /**
     * A failure answer carries the ErrorResponse's code and message, plus "extra" only when one is
     * given.
     */
    private fun error(error: ErrorResponse, extra: String? = null) = hashMapOf<String, Any?>(
        "code" to error.code, "message" to error.message
    ).apply { if (extra != null) put("extra", extra) }

    /**
     * A null result still answers code 0 and message "", with every other value null.
     */
    private fun image(result: AccessImageResult?): HashMap<String, Any?> = hashMapOf(
        "code" to (result?.code ?: 0), "message" to (result?.message ?: ""), "uri" to result?.uri,
        "path" to result?.path, "width" to result?.width, "height" to result?.height,
        "mime_type" to result?.mimeType, "extension" to result?.extension, "size" to result?.size
    )

    private fun access(callback: IResultCallback) = object : AccessImgCallback {
        override fun onAccessSuccess(result: AccessImageResult) = callback.onSuccess(image(result))

        override fun onAccessFailed(error: ErrorResponse) = callback.onFailed(error(error))
    }

    private fun upload(callback: IResultCallback) = object : UploadImgCallback {
        // Progress is sent as an event, not as an answer, so the callback stays open until success
        // or failure arrives.
        override fun onUploading(progress: Long, extra: String?) =
            sendMessage("onUploading", hashMapOf("progress" to progress, "extra" to extra))

        // A null message becomes "". A null image stays null rather than becoming an empty image
        // map.
        override fun onUploadSuccess(result: UploadImageResult, extra: String?) = callback.onSuccess(hashMapOf(
            "code" to result.code, "message" to (result.message ?: ""), "review_result" to result.reviewResult,
            "path" to result.path, "url" to result.url, "store_uri" to result.storeUri,
            "image" to result.image?.let { image(it) }, "extra" to extra
        ))

        override fun onUploadFailed(error: ErrorResponse, extra: String?) = callback.onFailed(error(error, extra))
    }

    private fun download(callback: IResultCallback) = object : DownloadImgCallback {
        override fun onDownloadSuccess(result: DownLoadImageResult, extra: String?) =
            callback.onSuccess(hashMapOf("code" to 0, "message" to "", "url" to result.url, "extra" to extra))

        override fun onDownloadFailed(error: ErrorResponse, extra: String?) = callback.onFailed(error(error, extra))
    }

    private fun downloads(callback: IResultCallback) = object : DownloadImagesCallback {
        // The urls are copied into a HashMap, the map type the other answers use.
        override fun onDownloadSuccess(urls: Map<String, String>, extra: String?) =
            callback.onSuccess(hashMapOf("code" to 0, "message" to "", "urls" to HashMap(urls), "extra" to extra))

        override fun onDownloadFailed(error: ErrorResponse, extra: String?) = callback.onFailed(error(error, extra))
    }

    private fun review(callback: IResultCallback) = object : ReviewImgCallback {
        override fun onReviewSuccess(result: ReviewImageResult) =
            callback.onSuccess(hashMapOf("code" to 0, "message" to "", "review_result" to result.reviewResult))

        override fun onReviewFailed(error: ErrorResponse) = callback.onFailed(error(error))
    }
}
