/*
 * Image details nested in ImageInfoReq; when the caller omits them, file name and MD5 default to
 * empty strings and width and height default to 80.
 */
package app.optional.mediaupload

import com.google.gson.annotations.SerializedName

data class ImageInfoData(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("image_uri")
    val imageUri: String,

    @SerializedName("file_name")
    val fileName: String = "",

    @SerializedName("image_md5")
    val imageMd5: String = "",

    @SerializedName("image_width")
    val imageWidth: Int = 80,

    @SerializedName("image_height")
    val imageHeight: Int = 80,
)
