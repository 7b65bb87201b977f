/*
 * Body for ImageApi.submitReview, which pairs the image token and image details with the encrypted
 * header and security policy strings under snake_case JSON keys.
 */
package app.optional.mediaupload

import com.google.gson.annotations.SerializedName

data class ImageInfoReq(
    @SerializedName("image_token")
    val imageToken: String,
    ///上传图片信息
    @SerializedName("image_info")
    val imageInfo: ImageInfoData,
    ///加密信息
    @SerializedName("encrypted_header")
    val secureHeader: String,
    //security policy
    @SerializedName("security_policy")
    val securityPolicy: String
)
