/*
 * Review outcome returned by submitReview and redoReview; both flags default to false when missing
 * from the response.
 */
package app.optional.mediaupload

import com.google.gson.annotations.SerializedName

data class ReviewResult(
    /**
     * 审核是否通过
     */
    @SerializedName("review_result")
    val reviewResult: Boolean = false,
    /**
     * 是否为超过等待时间的放行。
     */
    @SerializedName("timeout_release")
    val timeoutRelease: Boolean = false,
)
