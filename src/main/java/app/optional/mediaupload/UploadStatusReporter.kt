/*
 * Records one failure under both the error-only and the all-status monitor names.
 */
package app.optional.mediaupload

object UploadStatusReporter {

fun reportError(code: Int, message: String?) {
    SdkMonitor.reportStatus("gsdk_mediaupload_status_error", 1, code, message)
    SdkMonitor.reportStatus("gsdk_mediaupload_status_all", 1, code, message)
}
}
