/*
 * Body for ImageApi.batchQueryUrls: the image uuids to resolve, plus an optional target width and
 * height.
 */
package app.optional.mediaupload

import com.google.gson.annotations.SerializedName

data class QueryUrlReq(
    @SerializedName("image_uuids")
    val imageUUIDs: Array<out String>,
    @SerializedName("width")
    val imageWidth: Int?,
    @SerializedName("height")
    val imageHeight: Int?
)
