/*
 * Starts an upload by building an ImageUploader and calling startUpload.
 */
package app.optional.mediaupload

object ImageUploadLauncher {

fun upload(params: FetchUploadParamResult?, imagePath: String, listener: UploadCallback) {
    ImageUploader(params, imagePath, listener).startUpload()
}
}
