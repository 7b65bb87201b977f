/*
 * Sends media-upload telemetry through the main internal service and builds image metadata for a
 * local file. The two public report functions forward to private helpers that put image uuids,
 * task id and dimensions into a map for sendItfStatistics. reportResult logs the status, error
 * code and message through sendLog, and on failure reports the error to UploadStatusReporter
 * first. buildImageResult reads only an image's bounds, not its pixels.
 */
package app.optional.mediaupload

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.mediaupload.api.AccessImageResult
import org.json.JSONObject
import java.io.File

object MediaUploadReporter {

fun reportImageUpload(
    event: String,
    imageUuid: String,
    taskId: String?,
    width: Int?,
    height: Int?,
) {
    sendImageStats(event, imageUuid, taskId, width, height)
}

fun reportBatchUpload(
    event: String,
    imageUuids: Array<out String>?,
    taskId: String?,
    width: Int?,
    height: Int?,
) {
    sendBatchImageStats(event, imageUuids, taskId, width, height)
}

fun buildImageResult(context: Context, path: String?): AccessImageResult? {
    // A null path returns null; any other path still produces a result, even if the file is
    // missing, with the size taken from File.length.
    val imagePath = path ?: return null
    val file = File(imagePath)
    val options = BitmapFactory.Options()
    // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates no
    // bitmap, which is why its return value is ignored.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(imagePath, options)
    val uri = Uri.fromFile(file)
    val mimeType = FileUtil.getMimeType(context, uri)
    val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
    val size = file.length()
    return AccessImageResult(
        0,
        "",
        uri.toString(),
        imagePath,
        options.outWidth,
        options.outHeight,
        mimeType,
        extension,
        size
    )
}

fun reportResult(event: String, success: Boolean, errorCode: Int, msg: String) {
    if (!success) {
        UploadStatusReporter.reportError(errorCode, msg)
    }
    sendLog(
        event,
        JSONObject().also {
            // 上报日志
            it.put("status", if (success) 1 else 0)
            it.put("error_code", errorCode)
            it.put("error_msg", msg)
        }
    )
}

fun sendLog(eventName: String, param: JSONObject) {
    ModuleManager.getService(IMainInternalService::class.java)
        ?.sendLog(eventName, param)
}

/**
 * A null task id becomes an empty string and null dimensions become 0, so every key is always
 * present; for example, width null and height 120 is sent as 0 and 120.
 */
private fun sendImageStats(
    eventName: String,
    uuid: String,
    taskId: String?,
    width: Int?,
    height: Int?
) {
    // The !! throws if the service is not registered, whereas sendLog skips silently in that case.
    ModuleManager.getService(IMainInternalService::class.java)!!
        .sendItfStatistics(eventName, mutableMapOf<String, Any>().apply {
            this["image_uuid"] = uuid
            this["task_id"] = taskId ?: ""
            this["image_width"] = width ?: 0
            this["image_height"] = height ?: 0
        })
}

private fun sendBatchImageStats(
    eventName: String,
    uuids: Array<out String>?,
    taskId: String?,
    width: Int?,
    height: Int?
) {
    ModuleManager.getService(IMainInternalService::class.java)!!
        .sendItfStatistics(eventName, mutableMapOf<String, Any>().apply {
            // A null uuid array leaves out the image_uuids key entirely, while the other three
            // keys always appear with their fallbacks.
            if (uuids != null)
                this["image_uuids"] = uuids
            this["task_id"] = taskId ?: ""
            this["image_width"] = width ?: 0
            this["image_height"] = height ?: 0
        })
}
}
