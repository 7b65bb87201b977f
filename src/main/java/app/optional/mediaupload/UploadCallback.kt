/*
 * Receives upload progress, the final image result, or an error code and message.
 */
package app.optional.mediaupload

interface UploadCallback {
    fun onProgress(progress: Long)
    fun onResult(info: ImageInfo)
    fun onError(code: Int, message: String?)
}
