/*
 * Declares the retrofit endpoints of the gimage service: single and batch image URL lookup,
 * fetching upload parameters, submitting or redoing an image review, and no-audit upload. Each
 * method only builds a Call wrapping a Response envelope around its payload type, so nothing is
 * sent until the caller executes or enqueues it. The parameter and no-audit endpoints both decode
 * to FetchUploadParamResult, and the two review endpoints decode to ReviewResult.
 */
package app.optional.mediaupload

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.module.mediaupload.api.DownLoadImageResult
import com.bytedance.ttgame.module.mediaupload.api.Response

/**
 * The POST endpoints take the AddCommonParam flag as an argument, so each caller decides per
 * request whether common parameters are attached.
 */
interface ImageApi {

    /**
     * 获取图片地址
     */
    @GET("gimage/api/v1/image/url")
    fun getImageUrl(
        @Query("image_uuid") imageUUID: String,
        @Query("width") imageWidth: Int?,
        @Query("height") imageHeight: Int?
    ): Call<Response<DownLoadImageResult>>

    /**
     * 获取点点上传参数
     */
    @GET("gimage/api/v1/vcloud/params")
    fun getVcloudParams(@Query("image_token") imageToken: String): Call<Response<FetchUploadParamResult>>

    /**
     * 批量获取图片地址
     */
    @POST("gimage/api/v1/image/urls/batch")
    fun batchQueryUrls(
        @Body body: QueryUrlReq,
        @AddCommonParam addCommonParams: Boolean
    ): Call<Response<Map<String, String>>>

    /**
     * 上报图片点点上传详情
     */
    @POST("gimage/api/v1/review")
    fun submitReview(
        @Query("gsdk_open_id") openId: String?,
        @AddCommonParam addCommonParams: Boolean,
        @Body body: ImageInfoReq
    ): Call<Response<ReviewResult>>

    /**
     * 上报图片点点上传详情
     */
    @POST("gimage/api/v1/review/redo")
    fun redoReview(
        @Query("gsdk_open_id") openId: String?,
        @AddCommonParam addCommonParams: Boolean,
        @Body body: Map<String, String>
    ): Call<Response<ReviewResult>>

    /**
     * Unlike the review endpoints, this takes no open id query parameter and identifies the caller
     * only through the app, server and role ids in the body.
     */
    @POST("gimage/api/v1/no-audit/upload")
    fun uploadNoAudit(
        @AddCommonParam addCommonParams: Boolean,
        @Body body: NoAuditInfoData
    ): Call<Response<FetchUploadParamResult>>
}
