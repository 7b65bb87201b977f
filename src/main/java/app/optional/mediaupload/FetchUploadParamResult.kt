/*
 * Gson-mapped upload parameters that ImageApi returns from its vcloud params and no-audit upload
 * endpoints, which ImageUploadLauncher.upload then takes.
 */
package app.optional.mediaupload

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson
 * can call; keys missing from the JSON leave an empty string, zero or null.
 */
data class FetchUploadParamResult(
    @SerializedName("vcloud_token")
    var vCloudToken: String = "",
    @SerializedName("vcloud_host")
    var host: String = "",
    @SerializedName("file_retry_count")
    var fileRetryCount: Int = 0,
    @SerializedName("slice_retry_count")
    var sliceRetryCount: Int = 0,
    @SerializedName("slice_timeout")
    var sliceTimeout: Int = 0,
    @SerializedName("socket_num")
    var socketNum: Int = 0,
    @SerializedName("max_fail_times")
    var maxFailTimes: Int = 0,
    @SerializedName("max_image_volumn")
    var maxImageSize: Int = 0,
    @SerializedName("image_ratio")
    var imageRatio: String? = null,
    @SerializedName("vcloud_template")
    var vCloudTemplate: String? = null,
    @SerializedName("vcloud_cdn_host")
    var vCloudCdnHost: String? = null,
)
