/*
 * Lets the game pick local images, upload them to a cloud store, submit them for review, and look
 * up image URLs by uuid. Upload calls first validate the caller's mutable parameter map. They then
 * fetch upload parameters from the server: by image token when review is needed, by server and
 * role ids otherwise. Next they check the local file, upload it through ImageUploadLauncher, and
 * either request a review or build a CDN URL. Permission and picker results come back through
 * ResultReceiver subclasses that re-enter the public methods through ModuleManager, mutating the
 * caller's map along the way. onInit starts the emulator check and loads the path whitelist that
 * later calls read.
 */
package com.bytedance.ttgame.module.mediaupload

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.PermissionUtil
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.mediaupload.api.DownLoadImageResult
import com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback
import com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback
import com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback
import com.bytedance.ttgame.module.mediaupload.api.ErrorResponse
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService
import com.bytedance.ttgame.module.mediaupload.api.Response
import com.bytedance.ttgame.module.mediaupload.api.ReviewImageResult
import com.bytedance.ttgame.module.mediaupload.api.ReviewImgCallback
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback
import com.bytedance.ttgame.module.rn.api.IRNService
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback
import com.bytedance.ttgame.module.secure.api.ISecureService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import com.theartofdev.edmodo.cropper.CropImage
import app.optional.mediaupload.FetchUploadParamResult
import app.optional.mediaupload.ImageApi
import app.optional.mediaupload.ImageInfoData
import app.optional.mediaupload.ImageInfoReq
import app.optional.mediaupload.ImageUploadLauncher
import app.optional.mediaupload.FileUtil
import app.optional.mediaupload.MediaUploadReporter
import app.optional.mediaupload.NoAuditInfoData
import app.optional.mediaupload.QueryUrlReq
import app.optional.mediaupload.ReviewResult
import app.optional.mediaupload.RnBridgeApi
import app.optional.mediaupload.SdkMonitor
import app.optional.mediaupload.UploadCallback
import app.optional.mediaupload.ImageInfo
import app.optional.mediaupload.UploadStatusReporter
import app.optional.mediaupload.UriPathResolver
import java.io.File
import java.util.LinkedHashMap
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * Every outcome reaches the caller's callback as a numeric error code with a localized message,
 * and most steps also report through MediaUploadReporter or UploadStatusReporter. The code passed
 * to the callback is not always the one reported.
 */
class MediaUploadService : IMediaUploadService {
    /**
     * Built on first use, so the base URL reflects mIsBoe and isI18nFlavor() at that moment; later
     * changes to mIsBoe do not rebuild it. When mIsBoe is false, GSDK_SERVER_URL is used whatever
     * the flavor.
     */
    private val retrofit: IRetrofit by lazy {
        val url = when {
            mIsBoe -> when {
                isI18nFlavor() -> BOE_OVERSEA_URL
                else -> BOE_CN_URL
            }

            else -> ChannelConstants.GSDK_SERVER_URL
        }
        ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(url)
    }

    /**
     * Returns a locally picked image without uploading it. Refusals arrive through onAccessFailed:
     * 100 on an emulator, 7 for an unknown source type or a non-numeric aspect value. When
     * permissions are missing, the proxy activity asks for them and AccessPermissionReceiver calls
     * this method again. That second pass reaches the else branch and opens MediaAccessActivity
     * with the same kind of receiver, which later gets the picked path.
     */
    override fun accessLocalImage(
        context: Activity,
        sourceType: Int,
        needCrop: Boolean,
        map: Map<String, String>,
        callback: AccessImgCallback
    ) {
        // mIsEmulator is only set once the secure service's callback from onInit has fired; before
        // that it stays false and the call goes ahead.
        if (mIsEmulator) {
            callback.onAccessFailed(
                ErrorResponse(
                    100,
                    context.resources.getString(R.string.gsdk_mediaupload_media_emulator_error)
                )
            )
            return
        }
        // Only 1 (album) and 2 (camera) are accepted; 0 or 3 fail with error 7 before any
        // permission is asked.
        if (sourceType != MEDIA_TYPE_PHOTO_ALBUM && sourceType != MEDIA_TYPE_CAMERA) {
            callback.onAccessFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_param_error)
                )
            )
            return
        }

        // Camera capture also needs CAMERA, while album picking needs only the two storage
        // permissions. The receiver checks CAMERA only when sourceType is MEDIA_TYPE_CAMERA,
        // matching this list.
        val permissions = when (sourceType) {
            MEDIA_TYPE_CAMERA -> arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
            )

            else -> {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
            }
        }

        // Permission is asked only when at least one listed permission is missing, as judged by
        // PermissionUtil.hasPermissions.
        if (!PermissionUtil.hasPermissions(context, permissions)) {
            val intent = Intent(context, ProxyPermissionActivity::class.java)
            intent.putExtra(
                KEY_RESULT_RECEIVER,
                AccessPermissionReceiver(context, sourceType, needCrop, map, callback)
            )
            intent.putExtra(KEY_PERMISSIONS, permissions)
            // The receiver switches on this code, so REQUEST_CODE_PERMISSION sends the grant
            // result back into accessLocalImage rather than into an upload.
            intent.putExtra(KEY_REQUEST_CODE, REQUEST_CODE_PERMISSION)
            context.startActivity(intent)

        } else {
            val intent = Intent(context, MediaAccessActivity::class.java)
            val aspectX: Int
            val aspectY: Int
            try {
                // A missing aspect key defaults to 1, so an absent pair means 1:1. A value like
                // "16" parses to 16, while "16.0" or "wide" throws NumberFormatException and ends
                // the call with error 7 before the activity starts.
                aspectX = map[KEY_ASPECT_X]?.toInt() ?: 1
                aspectY = map[KEY_ASPECT_Y]?.toInt() ?: 1
                intent.putExtra(KEY_ASPECT_X, aspectX)
                intent.putExtra(KEY_ASPECT_Y, aspectY)

            } catch (e: NumberFormatException) {
                callback.onAccessFailed(
                    ErrorResponse(
                        7,
                        context.resources.getString(R.string.gsdk_mediaupload_param_error)
                    )
                )
                return
            }
            // ResultReceiver is Parcelable, so the receiver travels inside the intent and carries
            // the original arguments and callback to whichever activity answers.
            intent.putExtra(
                KEY_RESULT_RECEIVER,
                AccessPermissionReceiver(context, sourceType, needCrop, map, callback)
            )
            intent.putExtra(KEY_SOURCE_TYPE, sourceType)
            intent.putExtra(KEY_NEED_CROP, needCrop)

            context.startActivity(intent)
        }
    }

    /**
     * Validates the request, then uploads the file at KEY_FILE_PATH. The checks run in order: file
     * path, plus image token when review is needed; server and role ids when review is off; then a
     * logged-in uniqueId. Each failure gives error 7 or 8 with a params-check report. Next,
     * storage permission is asked unless the path matches the whitelist. The flow then splits into
     * acquireUploadParams for review or requestUploadImage otherwise.
     */
    override fun uploadGameImage(
        context: Activity,
        map: MutableMap<String, String>,
        callback: UploadImgCallback
    ) {
//        上报start日志
        if (map[KEY_INTERNAL_CALL].isNullOrEmpty() || !map[KEY_INTERNAL_CALL].equals("true")) {
            // The start log is sent only on the first, external call. Re-entries from
            // UploadPermissionReceiver or oneKeyUploadGameImage carry internal_call = "true" and
            // skip it.
            MediaUploadReporter.sendLog(UPLOAD_PIC_START, JSONObject())
        }
        // A missing need_review entry counts as true, so callers must pass "false" explicitly to
        // use the server and role id path.
        val needReview = isNeedReview(map)
        if (map[KEY_FILE_PATH].isNullOrEmpty() || (needReview && map[KEY_IMAGE_TOKEN].isNullOrEmpty())) {
            callback.onUploadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
                ), map[KEY_EXTRA]
            )
            MediaUploadReporter.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                7,
                context.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
            )
            return
        }
        if (!needReview && (map[KEY_SERVER_ID].isNullOrEmpty() || map[KEY_ROLE_ID].isNullOrEmpty())) {
            callback.onUploadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_server_id_or_role_id)
                ), map[KEY_EXTRA]
            )
            MediaUploadReporter.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                7,
                context.resources.getString(R.string.gsdk_mediaupload_server_id_or_role_id)
            )
            return
        }

        // An empty uniqueId from the config service counts as "not logged in" and fails with error
        // 8.
        if (TextUtils.isEmpty(
                ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId)
        ) {
            callback.onUploadFailed(
                ErrorResponse(
                    8,
                    context.resources.getString(R.string.gsdk_mediaupload_not_login)
                ), map[KEY_EXTRA]
            )
            MediaUploadReporter.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                8,
                context.resources.getString(R.string.gsdk_mediaupload_not_login)
            )
            return
        }

// 参数校验完毕，上报checkparams成功
        if (map[KEY_INTERNAL_CALL].isNullOrEmpty() || !map[KEY_INTERNAL_CALL].equals("true")) {
            // Writing the flag into the caller's map marks later passes of the same request as
            // internal. The params-check success is therefore reported once, even when a receiver
            // calls back into this method.
            map[KEY_INTERNAL_CALL] = "true"
            MediaUploadReporter.reportResult(UPLOAD_PIC_PARAMS_CHECK, true, 0, "")
        }

        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Only storage permissions are needed here because the file already exists, and a path
        // starting with any whitelist entry skips the request entirely. The receiver gets
        // sourceType 0 and needCrop false because, for REQUEST_CODE_PERMISSION, it only retries
        // uploadGameImage.
        if (isNeedRequestPermission(map[KEY_FILE_PATH]) && !PermissionUtil.hasPermissions(
                context,
                permissions
            )
        ) {
            val intent = Intent(context, ProxyPermissionActivity::class.java)
            intent.putExtra(
                KEY_RESULT_RECEIVER,
                UploadPermissionReceiver(context, 0, false, map, callback)
            )
            intent.putExtra(KEY_PERMISSIONS, permissions)
            intent.putExtra(KEY_REQUEST_CODE, REQUEST_CODE_PERMISSION)
            context.startActivity(intent)
        } else if (needReview) {
            // Review uploads get their parameters from the image token; the else branch uses the
            // no-audit endpoint keyed by app, server and role ids.
            acquireUploadParams(context, map, callback)
        } else {
            requestUploadImage(context, map, callback)
        }
    }

    /**
     * Picks an image and uploads it in one call. There is no file path check, since the path comes
     * from MediaAccessActivity; the source type is checked instead. Permission results return with
     * REQUEST_CODE_PERMISSION_ONE_KEY and re-run this method. Picker results put the chosen path
     * into the map and call uploadGameImage, which finds internal_call already "true" and sends no
     * second start or params-check event.
     */
    override fun oneKeyUploadGameImage(
        context: Activity,
        sourceType: Int,
        needCrop: Boolean,
        map: MutableMap<String, String>,
        callback: UploadImgCallback
    ) {
        // The emulator check comes before the start log, so emulator refusals leave no
        // upload_pic_start event and no params-check report.
        if (mIsEmulator) {
            callback.onUploadFailed(
                ErrorResponse(
                    100,
                    context.resources.getString(R.string.gsdk_mediaupload_media_emulator_error)
                ), map[KEY_EXTRA]
            )
            return
        }
        if (map[KEY_INTERNAL_CALL].isNullOrEmpty() || !map[KEY_INTERNAL_CALL].equals("true")) {
            MediaUploadReporter.sendLog(UPLOAD_PIC_START, JSONObject())
        }
        val needReview = isNeedReview(map)

        if (needReview && map[KEY_IMAGE_TOKEN].isNullOrEmpty()) {
            callback.onUploadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
                ), map[KEY_EXTRA]
            )
            MediaUploadReporter.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                7,
                context.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
            )
            return
        }

        // The source type is checked after the token but before the id and login checks, so a bad
        // type with a missing token reports the token error.
        if (sourceType != MEDIA_TYPE_PHOTO_ALBUM && sourceType != MEDIA_TYPE_CAMERA) {
            callback.onUploadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_param_error)
                ), map[KEY_EXTRA]
            )

            MediaUploadReporter.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                7,
                context.resources.getString(R.string.gsdk_mediaupload_param_error)
            )
            return
        }
        if (!needReview && (map[KEY_SERVER_ID].isNullOrEmpty() || map[KEY_ROLE_ID].isNullOrEmpty())) {
            callback.onUploadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_server_id_or_role_id)
                ), map[KEY_EXTRA]
            )

            MediaUploadReporter.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                7,
                context.resources.getString(R.string.gsdk_mediaupload_server_id_or_role_id)
            )
            return
        }

        if (TextUtils.isEmpty(
                ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId)
        ) {
            callback.onUploadFailed(
                ErrorResponse(
                    8,
                    context.resources.getString(R.string.gsdk_mediaupload_not_login)
                ), map[KEY_EXTRA]
            )

            MediaUploadReporter.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                8,
                context.resources.getString(R.string.gsdk_mediaupload_not_login)
            )
            return

        }
// 参数校验完毕，上报checkparams成功 
        if (map[KEY_INTERNAL_CALL].isNullOrEmpty() || !map[KEY_INTERNAL_CALL].equals("true")) {
            map[KEY_INTERNAL_CALL] = "true"
            MediaUploadReporter.reportResult(UPLOAD_PIC_PARAMS_CHECK, true, 0, "")

        }

        // Same split as accessLocalImage: CAMERA is added only for camera capture.
        val permissions = when (sourceType) {
            MEDIA_TYPE_CAMERA -> arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
            )

            else -> {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }

        if (!PermissionUtil.hasPermissions(context, permissions)) {
            val intent = Intent(context, ProxyPermissionActivity::class.java)
            intent.putExtra(
                KEY_RESULT_RECEIVER,
                UploadPermissionReceiver(context, sourceType, needCrop, map, callback)
            )
            intent.putExtra(KEY_PERMISSIONS, permissions)
            // The separate request code lets UploadPermissionReceiver tell a one-key retry, which
            // also checks CAMERA, from a plain upload retry.
            intent.putExtra(KEY_REQUEST_CODE, REQUEST_CODE_PERMISSION_ONE_KEY)
            context.startActivity(intent)
        } else {
            val intent = Intent(context, MediaAccessActivity::class.java)
            val aspectX: Int
            val aspectY: Int
            try {
                // Absent keys give 1 and non-numeric values fail with error 7. Unlike
                // accessLocalImage, this failure is also reported as a params-check failure.
                aspectX = map[KEY_ASPECT_X]?.toInt() ?: 1
                aspectY = map[KEY_ASPECT_Y]?.toInt() ?: 1
                intent.putExtra(KEY_ASPECT_X, aspectX)
                intent.putExtra(KEY_ASPECT_Y, aspectY)
            } catch (e: NumberFormatException) {
                callback.onUploadFailed(
                    ErrorResponse(
                        7,
                        context.resources.getString(R.string.gsdk_mediaupload_param_error)
                    ), map[KEY_EXTRA]
                )
                MediaUploadReporter.reportResult(
                    UPLOAD_PIC_PARAMS_CHECK,
                    false,
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_param_error)
                )
                return
            }
            // UploadPermissionReceiver gets the picker result and needs the mutable map so it can
            // write KEY_FILE_PATH before handing off to uploadGameImage.
            intent.putExtra(
                KEY_RESULT_RECEIVER,
                UploadPermissionReceiver(context, sourceType, needCrop, map, callback)
            )
            intent.putExtra(KEY_SOURCE_TYPE, sourceType)
            intent.putExtra(KEY_NEED_CROP, needCrop)
            context.startActivity(intent)
        }
    }

    override fun fetchGameImage(
        context: Activity,
        uuid: String,
        extra: String?,
        callback: DownloadImgCallback
    ) {
        // Passing null width and height asks for the image without rescaling parameters.
        fetchGameCompressImage(context, uuid, extra, null, null, callback)
    }

    override fun fetchGameImages(
        context: Activity,
        uuids: Array<out String>?,
        extra: String?,
        callback: DownloadImagesCallback
    ) {
        // Batch form of fetchGameImage, also with null width and height.
        fetchGameCompressImages(context, uuids, extra, null, null, callback)
    }

    /**
     * Resolves an image uuid to its URL, optionally rescaled to width and height. A blank uuid,
     * including whitespace only such as "  ", fails at once with error 7. Otherwise
     * DownloadImageCallback turns the response into onDownloadSuccess or onDownloadFailed, passing
     * the caller's extra back unchanged.
     */
    override fun fetchGameCompressImage(
        context: Activity,
        uuid: String,
        extra: String?,
        width: Int?,
        height: Int?,
        callback: DownloadImgCallback
    ) {
        // The report goes out before validation, so rejected calls are recorded too.
        MediaUploadReporter.reportImageUpload("fetchGameRescaleImage", uuid, extra, width, height)
        if (uuid.isBlank()) {
            callback.onDownloadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_download_uuid_empty)
                ), extra
            )
            UploadStatusReporter.reportError(
                7, context.resources.getString(
                    R.string.gsdk_mediaupload_download_uuid_empty
                )
            )
            return
        }
        // The first network call in the process also builds the lazy retrofit and so fixes its
        // base URL.
        retrofit.create(ImageApi::class.java)
            .getImageUrl(uuid, width, height)
            .enqueue(DownloadImageCallback(callback, context, extra))
    }

    /**
     * Resolves several uuids in one request. A null or empty array fails with error 7 before any
     * network call; otherwise BatchQueryUrlsCallback handles the answer.
     */
    override fun fetchGameCompressImages(
        context: Activity,
        uuids: Array<out String>?,
        extra: String?,
        width: Int?,
        height: Int?,
        callback: DownloadImagesCallback
    ) {
        MediaUploadReporter.reportBatchUpload(
            "fetchGameRescaleImages",
            uuids,
            extra,
            width,
            height
        )
        if (uuids.isNullOrEmpty()) {
            callback.onDownloadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_download_uuid_empty)
                ), extra
            )
            UploadStatusReporter.reportError(
                7, context.resources.getString(
                    R.string.gsdk_mediaupload_download_uuid_empty
                )
            )
            return
        }
        retrofit.create(ImageApi::class.java)
            .batchQueryUrls(QueryUrlReq(uuids, width, height), true)
            .enqueue(BatchQueryUrlsCallback(callback, context, extra))
    }

    /**
     * Submits an existing image token for review again, without uploading anything. The caller's
     * whole map becomes the request payload, so any extra keys are sent as well. Results reach
     * onReviewSuccess or onReviewFailed through ReviewResultCallback.
     */
    override fun fastRequestReview(
        context: Activity, map: Map<String, String>,
        callback: ReviewImgCallback
    ) {
        if (map[KEY_IMAGE_TOKEN].isNullOrEmpty()) {
            callback.onReviewFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
                )
            )
            UploadStatusReporter.reportError(
                7,
                context.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
            )
            return
        }
        // uniqueId is sent only when mIsBoe is set; otherwise null is passed.
        var uniqueId: String? = null
        if (mIsBoe) {
            uniqueId = ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId
        }
        // putAll into a LinkedHashMap gives the request its own mutable copy in the caller's
        // iteration order.
        retrofit.create(ImageApi::class.java)
            .redoReview(uniqueId, true, LinkedHashMap<String, String>().apply { putAll(map) })
            .enqueue(ReviewResultCallback(callback, context))
    }

    /**
     * Fetches upload parameters for a review upload using the image token. An unusable response
     * (null, non-2xx, non-zero body code, or no data) gives error 3 to the caller, while the
     * report carries the HTTP status and server message when present. A transport failure gives
     * error 1. On success the parameters go on to checkThenUploadVCloud.
     */
    private fun acquireUploadParams(
        activity: Activity,
        map: Map<String, String>,
        callback: UploadImgCallback
    ) {
        retrofit.create(ImageApi::class.java)
            .getVcloudParams(map[KEY_IMAGE_TOKEN] ?: "")
            .enqueue(object : Callback<Response<FetchUploadParamResult>> {
                override fun onResponse(
                    call: Call<Response<FetchUploadParamResult>>?,
                    response: SsResponse<Response<FetchUploadParamResult>>?
                ) {
                    // All four conditions must hold. A body code of 0 with null data still fails,
                    // which is what makes the data!! further down hold.
                    if (response == null || !response.isSuccessful || response.body().code != 0 || response.body().data == null) {
                        callback.onUploadFailed(
                            ErrorResponse(
                                3,
                                activity.resources.getString(R.string.gsdk_mediaupload_fetch_upload_params_error)
                            ), map[KEY_EXTRA]
                        )
                        MediaUploadReporter.reportResult(
                            UPLOAD_PIC_GET_UPLOAD_PARAMS,
                            false,
                            response?.code() ?: 3,
                            response?.body()?.message ?: activity.resources.getString(
                                R.string.gsdk_mediaupload_fetch_upload_params_error
                            )
                        )
                        return
                    }
                    MediaUploadReporter.reportResult(
                        UPLOAD_PIC_GET_UPLOAD_PARAMS, true, 0, ""
                    )
                    // Parameter fetch succeeded; the file checks and the actual upload happen in
                    // checkThenUploadVCloud.
                    checkThenUploadVCloud(activity, map, callback, response.body().data!!)
                }

                override fun onFailure(
                    call: Call<Response<FetchUploadParamResult>>?,
                    t: Throwable
                ) {
                    callback.onUploadFailed(
                        ErrorResponse(
                            1,
                            activity.resources.getString(R.string.gsdk_mediaupload_fetch_upload_params_error)
                        ), map[KEY_EXTRA]
                    )
                    MediaUploadReporter.reportResult(
                        UPLOAD_PIC_GET_UPLOAD_PARAMS,
                        false,
                        1,
                        activity.resources.getString(
                            R.string.gsdk_mediaupload_fetch_upload_params_error
                        )
                    )
                }
            })
    }

    /**
     * Fetches upload parameters for a no-review upload from app, server and role ids.
     * uploadGameImage has already checked that server_id and role_id are non-empty, which the !!
     * reads here rely on.
     */
    private fun requestUploadImage(
        activity: Activity,
        map: MutableMap<String, String>,
        callback: UploadImgCallback
    ) {
        // app_id is written into the caller's map and then read back as an Int, so the map still
        // carries it afterwards.
        map[KEY_APP_ID] = appId
        retrofit.create(ImageApi::class.java).uploadNoAudit(
            true, NoAuditInfoData(
                map[KEY_APP_ID]!!.toInt(),
                map[KEY_SERVER_ID]!!,
                map[KEY_ROLE_ID]!!
            )
        )
            .enqueue(object : Callback<Response<FetchUploadParamResult>> {
                override fun onResponse(
                    call: Call<Response<FetchUploadParamResult>>?,
                    response: SsResponse<Response<FetchUploadParamResult>>?
                ) {
                    if (response == null || !response.isSuccessful || response.body().code != 0 || response.body().data == null) {
                        // A body code of CODE_LIMIT_ERROR (-11004) means the quantity limit was
                        // hit and maps to error 16; every other failure maps to 15.
                        if (response != null && response.body()?.code == CODE_LIMIT_ERROR) {
                            callback.onUploadFailed(
                                ErrorResponse(
                                    16,
                                    activity.resources.getString(R.string.gsdk_mediaupload_media_exceed_quantity_limit)
                                ), map[KEY_EXTRA]
                            )
                            UploadStatusReporter.reportError(
                                16,
                                activity.resources.getString(R.string.gsdk_mediaupload_media_exceed_quantity_limit)
                            )
                            return
                        }
                        callback.onUploadFailed(
                            ErrorResponse(
                                15,
                                activity.resources.getString(R.string.gsdk_mediaupload_media_request_upload_fail)
                            ), map[KEY_EXTRA]
                        )
                        // When a response exists, the reported code is its HTTP status: a 200 with
                        // a non-zero body code reports 200. The report falls back to 15 only when
                        // there is no response.
                        UploadStatusReporter.reportError(
                            response?.code() ?: 15,
                            response?.body()?.message ?: activity.resources.getString(
                                R.string.gsdk_mediaupload_media_request_upload_fail
                            )
                        )

                        return
                    }
                    checkThenUploadVCloud(activity, map, callback, response.body().data!!)
                }

                override fun onFailure(
                    call: Call<Response<FetchUploadParamResult>>?,
                    t: Throwable
                ) {
                    callback.onUploadFailed(
                        ErrorResponse(
                            1,
                            activity.resources.getString(R.string.gsdk_mediaupload_media_request_upload_fail)
                        ), map[KEY_EXTRA]
                    )
                    UploadStatusReporter.reportError(
                        1, activity.resources.getString(
                            R.string.gsdk_mediaupload_media_request_upload_fail
                        )
                    )
                }
            })
    }


    /**
     * Checks the local file against the server parameters, then uploads it. Failures come back in
     * checking order: 9 file missing, 10 unknown image extension, 11 ratio too large, 2 file too
     * big, each with a check-pic report. Passing all four reports success and starts
     * ImageUploadLauncher. The upload callback then either asks for a review or returns a CDN URL
     * directly.
     */
    private fun checkThenUploadVCloud(
        activity: Activity,
        map: Map<String, String>,
        callback: UploadImgCallback,
        fetchParams: FetchUploadParamResult
    ) {
        var path = map[KEY_FILE_PATH] ?: ""
        val uri: Uri? = Uri.parse(path)
        if (uri != null && !TextUtils.isEmpty(uri.scheme)) {
            path = UriPathResolver.getPath(activity, uri) ?: ""
        }

        if (!FileUtil.exists(path)) {
            callback.onUploadFailed(
                ErrorResponse(
                    9,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_not_exist)
                ), map[KEY_EXTRA]
            )
            MediaUploadReporter.reportResult(
                UPLOAD_PIC_CHECK_PIC,
                false,
                9,
                activity.resources.getString(R.string.gsdk_mediaupload_image_not_exist)
            )
            return
        }
        // An empty extension means FileUtil did not recognize the file as a supported image type.
        if (FileUtil.getImageFileExt(path).isEmpty()) {
            callback.onUploadFailed(
                ErrorResponse(
                    10,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_format_error)
                ), map[KEY_EXTRA]
            )
            MediaUploadReporter.reportResult(
                UPLOAD_PIC_CHECK_PIC,
                false,
                10,
                activity.resources.getString(R.string.gsdk_mediaupload_image_format_error)
            )
            return
        }

        // imageRatio is "a:b" from the server, turned into a / b: "16:9" gives about 1.78 and
        // "3:1" gives 3.0. A value without exactly two parts, or no value at all, falls back to
        // 1.8 for review uploads and 2.8 otherwise.
        val ratio = fetchParams.imageRatio?.split(":")?.map {
            it.toDouble()
        }?.let {
            if (it.size == 2) {
                it[0] / it[1]
            } else {
                null
            }
        } ?: if (isNeedReview(map)) {
            IMAGE_MAX_RATIO_UPLOAD
        } else {
            IMAGE_MAX_RATIO_UPLOAD_NO_REVIEW
        }

        // The comparison is strict, so an image whose ratio equals the limit passes;
        // FileUtil.getImageRatio decides how the ratio is measured.
        if (FileUtil.getImageRatio(path) > ratio) {
            callback.onUploadFailed(
                ErrorResponse(
                    11,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_ratio_error)
                ), map[KEY_EXTRA]
            )
            MediaUploadReporter.reportResult(
                UPLOAD_PIC_CHECK_PIC,
                false,
                11,
                activity.resources.getString(R.string.gsdk_mediaupload_image_ratio_error)
            )
            return
        }
        // maxImageSize comes from the server parameters and is compared with FileUtil.getFileSize
        // in whatever unit that returns.
        if (FileUtil.getFileSize(File(path)) > fetchParams.maxImageSize) {
            callback.onUploadFailed(
                ErrorResponse(
                    2,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_size_error)
                ), map[KEY_EXTRA]
            )
            MediaUploadReporter.reportResult(
                UPLOAD_PIC_CHECK_PIC,
                false,
                2,
                activity.resources.getString(R.string.gsdk_mediaupload_image_size_error)
            )
            return
        }
        MediaUploadReporter.reportResult(UPLOAD_PIC_CHECK_PIC, true, 0, "")

        // The callbacks drive the rest of the flow: onResult moves on to review or success,
        // onProgress forwards progress with the caller's extra, and onError stops with error 4.
        ImageUploadLauncher.upload(fetchParams, path, object : UploadCallback {
            override fun onResult(imageInfo: ImageInfo) {
                MediaUploadReporter.reportResult(
                    UPLOAD_PIC_UPLOAD_VIDEO_CLOUD, true,
                    0, ""
                )
                // The review decision is read from the map again, from the same need_review entry
                // that chose how the parameters were fetched.
                if (isNeedReview(map)) {
                    requestReview(activity, callback, map, imageInfo)
                } else {
                    // Without review, the image is returned at once with a URL built from the
                    // parameters and the store URI; no review call is made.
                    val url = generateVcloudCdnUrl(
                        fetchParams.vCloudCdnHost, imageInfo.mStoreUri, fetchParams.vCloudTemplate
                    )
                    // The result carries the original KEY_FILE_PATH value, which may still be a
                    // URI string rather than the resolved path that was uploaded.
                    callback.onUploadSuccess(
                        UploadImageResult(
                            0, "", true,
                            map[KEY_FILE_PATH], url, imageInfo.mStoreUri,
                            MediaUploadReporter.buildImageResult(activity, map[KEY_FILE_PATH])
                        ), map[KEY_EXTRA]
                    )
                    // Overall success is reported here for no-review uploads; review uploads
                    // report it in SecurityCheckCallback.
                    SdkMonitor.reportStatus("gsdk_mediaupload_status_all", 0)
                }
            }

            override fun onProgress(progress: Long) {
                callback.onUploading(progress, map[KEY_EXTRA])
            }

            // The caller always gets 4, while the report keeps the uploader's own code e and
            // message.
            override fun onError(e: Int, msg: String?) {
                Timber.tag(TAG)
                    .i("upload image ($path) to vcloud fail")
                callback.onUploadFailed(
                    ErrorResponse(
                        4,
                        activity.resources.getString(R.string.gsdk_mediaupload_upload_vcloud_error)
                    ), map[KEY_EXTRA]
                )
                MediaUploadReporter.reportResult(
                    UPLOAD_PIC_UPLOAD_VIDEO_CLOUD,
                    false,
                    e,
                    msg ?: activity.resources.getString(R.string.gsdk_mediaupload_upload_vcloud_error)
                )
            }
        })

    }

    /**
     * Submits the uploaded image's store URI for review under the caller's image token and
     * optional security policy. The token is non-null here because review uploads without one were
     * rejected earlier. SecurityCheckCallback turns the answer into the final upload result.
     */
    private fun requestReview(
        activity: Activity,
        callback: UploadImgCallback,
        map: Map<String, String>,
        imageInfo: ImageInfo
    ) {
        var uniqueId: String? = null
        if (mIsBoe) {
            uniqueId = ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId
        }
        retrofit.create(ImageApi::class.java).submitReview(
            uniqueId, true,
            ImageInfoReq(
                map[KEY_IMAGE_TOKEN]!!,
                ImageInfoData(true, imageInfo.mStoreUri ?: ""), "",
                map[KEY_SECURITY_POLICY] ?: ""
            )
        ).enqueue(SecurityCheckCallback(map, callback, activity))
    }

    /**
     * A missing need_review means review. Only "false" in any letter case, such as "FALSE", turns
     * it off; any other value, such as "no", still means review.
     */
    private fun isNeedReview(map: Map<String, String>): Boolean {
        return if (map[KEY_NEED_REVIEW] == null) true else if (map[KEY_NEED_REVIEW].equals("false", true)) false else true
    }

    private fun generateVcloudCdnUrl(host: String?, uri: String?, template: String?): String {
        return "https://$host/$uri$template"
    }

    /**
     * Ends a fastRequestReview call. Transport failure gives error 1; an unusable response gives
     * error 5, with HTTP status and server message reported. On success the server's reviewResult,
     * which may be null, goes to onReviewSuccess.
     */
    private class ReviewResultCallback(
        private val callback: ReviewImgCallback,
        private val activity: Activity
    ) : Callback<Response<ReviewResult>> {
        override fun onFailure(call: Call<Response<ReviewResult>>?, t: Throwable) {
            callback.onReviewFailed(
                ErrorResponse(
                    1,
                    activity.resources.getString(R.string.gsdk_mediaupload_review_error)
                )
            )

            UploadStatusReporter.reportError(
                1, activity.resources.getString(
                    R.string.gsdk_mediaupload_review_error
                )
            )
        }

        override fun onResponse(
            call: Call<Response<ReviewResult>>?,
            response: SsResponse<Response<ReviewResult>>?
        ) {
            // Only HTTP success and body code 0 are checked, so a null data still leads to
            // onReviewSuccess with a null review result.
            if (response == null || !response.isSuccessful || response.body().code != 0) {
                callback.onReviewFailed(
                    ErrorResponse(
                        5,
                        activity.resources.getString(R.string.gsdk_mediaupload_review_error)
                    )
                )
                UploadStatusReporter.reportError(
                    response?.code() ?: 5,
                    response?.body()?.message ?: activity.resources.getString(
                        R.string.gsdk_mediaupload_review_error
                    )
                )
                return
            }
            callback.onReviewSuccess(ReviewImageResult(response.body().data?.reviewResult))
            SdkMonitor.reportStatus("gsdk_mediaupload_status_all", 0)
        }
    }

    /**
     * Ends a single-image fetch: error 1 on transport failure, error 6 on an unusable response. On
     * success it passes the server data, or DownLoadImageResult(null) when the body has none, so
     * the success callback never receives null.
     */
    private class DownloadImageCallback(
        private val callback: DownloadImgCallback, private val activity: Activity,
        private val extra: String?
    ) : Callback<Response<DownLoadImageResult>> {
        override fun onFailure(call: Call<Response<DownLoadImageResult>>?, t: Throwable?) {
            callback.onDownloadFailed(
                ErrorResponse(
                    1,
                    activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)
                ), extra
            )
            UploadStatusReporter.reportError(
                1, activity.resources.getString(
                    R.string.gsdk_mediaupload_download_image_error
                )
            )
        }

        override fun onResponse(
            call: Call<Response<DownLoadImageResult>>?,
            response: SsResponse<Response<DownLoadImageResult>>?
        ) {
            if (response == null || !response.isSuccessful || response.body().code != 0) {
                callback.onDownloadFailed(
                    ErrorResponse(
                        6,
                        activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)
                    ), extra
                )
                UploadStatusReporter.reportError(
                    response?.code() ?: 6,
                    response?.body()?.message ?: activity.resources.getString(
                        R.string.gsdk_mediaupload_download_image_error
                    )
                )
                return
            }
            callback.onDownloadSuccess(
                response.body().data ?: DownLoadImageResult(null),
                extra
            )
        }
    }

    /**
     * Ends a batch fetch. The call is typed Callback<Any?>, so the body is cast to Response to
     * read its code and message, and its data is cast to a String-to-String map for
     * onDownloadSuccess. Error codes follow DownloadImageCallback: 1 for transport failure, 6 for
     * an unusable response.
     */
    private class BatchQueryUrlsCallback(
        private val callback: DownloadImagesCallback, private val activity: Activity,
        private val extra: String?
    ) : Callback<Any?> {
        override fun onFailure(call: Call<Any?>?, t: Throwable?) {
            callback.onDownloadFailed(
                ErrorResponse(
                    1,
                    activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)
                ), extra
            )
            UploadStatusReporter.reportError(
                1, activity.resources.getString(
                    R.string.gsdk_mediaupload_download_image_error
                )
            )
        }

        override fun onResponse(
            call: Call<Any?>?,
            response: SsResponse<Any?>?
        ) {
            if (response == null || !response.isSuccessful || (response.body() as Response<*>).code != 0) {
                callback.onDownloadFailed(
                    ErrorResponse(
                        6,
                        activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)
                    ), extra
                )
                UploadStatusReporter.reportError(
                    response?.code() ?: 6,
                    (response?.body() as Response<*>?)?.message ?: activity.resources.getString(
                        R.string.gsdk_mediaupload_download_image_error
                    )
                )
                return
            }
            callback.onDownloadSuccess(
                (response.body() as Response<*>).data as Map<String, String>,
                extra
            )
        }
    }


    /**
     * Ends a review upload. Unlike the other callbacks, a failed response passes the server's body
     * code to the caller when there is one, falling back to 5; transport failure gives 1.
     */
    private class SecurityCheckCallback(
        private val map: Map<String, String>,
        private val callback: UploadImgCallback,
        private val activity: Activity
    ) : Callback<Response<ReviewResult>> {
        override fun onFailure(call: Call<Response<ReviewResult>>?, t: Throwable) {
            callback.onUploadFailed(
                ErrorResponse(
                    1,
                    activity.resources.getString(R.string.gsdk_mediaupload_review_error)
                ), map[KEY_EXTRA]
            )
            MediaUploadReporter.reportResult(
                UPLOAD_PIC_SECURITY_CHECK,
                false,
                1,
                activity.resources.getString(R.string.gsdk_mediaupload_review_error)
            )
        }

        override fun onResponse(
            call: Call<Response<ReviewResult>>?,
            response: SsResponse<Response<ReviewResult>>?
        ) {
            if (response == null || !response.isSuccessful || response.body().code != 0) {
                callback.onUploadFailed(
                    ErrorResponse(
                        response?.body()?.code ?: 5,
                        activity.resources.getString(R.string.gsdk_mediaupload_review_error)
                    ), map[KEY_EXTRA]
                )
                MediaUploadReporter.reportResult(
                    UPLOAD_PIC_SECURITY_CHECK,
                    false,
                    response?.body()?.code ?: 5,
                    response?.body()?.message ?: activity.resources.getString(R.string.gsdk_mediaupload_review_error)
                )
                return
            }
            // A review result of true keeps the local path, while false or null gives "".
            // onUploadSuccess is called either way, so the caller must read the review flag. On
            // this path the URL and store URI are left empty.
            val reviewResult = response.body().data?.reviewResult
            var localPath = if (reviewResult == true) {
                map[KEY_FILE_PATH]
            } else {
                ""
            }
            callback.onUploadSuccess(
                UploadImageResult(
                    response.body().code, response.body().message,
                    reviewResult, localPath, "", "",
                    MediaUploadReporter.buildImageResult(activity, localPath)
                ), map[KEY_EXTRA]
            )
            SdkMonitor.reportStatus("gsdk_mediaupload_status_all", 0)
            // The security-check step is reported as successful only when the review result is
            // true, even though the caller has already had onUploadSuccess.
            MediaUploadReporter.reportResult(
                UPLOAD_PIC_SECURITY_CHECK, reviewResult == true,
                response.body().code, response.body().message ?: ""
            )

        }
    }

    /**
     * Inner class so it can set the owning service's pathWhiteList. Null settings are ignored and
     * parse errors are logged as warnings. When the gsdk_media_upload object exists but has no
     * path_white_list array, optJSONArray yields null and clears the whitelist, so every path
     * needs permission again.
     */
    private inner class FetchSettingsCallback : IGsdkSettingsService.SettingsUpdateCallback {
        override fun onSettingsUpdate(settings: JSONObject?) {
            if (settings == null) return
            try {
                val uploadSettings = settings.optJSONObject(SETTINGS_ID)
                uploadSettings?.apply {
                    pathWhiteList = optJSONArray("path_white_list")
                }

            } catch (e: Exception) {
                Timber.tag(TAG).w(e.localizedMessage)
            }
        }
    }

    /**
     * Gets results for accessLocalImage on the main thread, through the main-looper Handler. As a
     * nested, non-inner class it holds no reference to the service, so retries go through
     * ModuleManager; if no service is registered there, the retry does nothing. Result codes other
     * than the ones handled are ignored.
     */
    private class AccessPermissionReceiver(
        private val activity: Activity,
        private val sourceType: Int,
        private val needCrop: Boolean,
        private val map: Map<String, String>,
        private val callback: AccessImgCallback,

        ) : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Grant results arrive keyed by permission name with PackageManager values. Storage
            // denial ends with error 13, and so does camera denial for camera sources only.
            if (resultCode == REQUEST_CODE_PERMISSION) {
                if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    resultData.getInt(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
                    callback.onAccessFailed(
                        ErrorResponse(
                            13,
                            activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        )
                    )
                    MediaUploadReporter.reportResult(
                        UPLOAD_PIC_AUTHORIZE,
                        false,
                        13,
                        activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                    )
                    return
                }
                if (sourceType == MEDIA_TYPE_CAMERA && resultData.getInt(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    callback.onAccessFailed(
                        ErrorResponse(
                            13,
                            activity.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                        )
                    )
                    MediaUploadReporter.reportResult(
                        UPLOAD_PIC_AUTHORIZE,
                        false,
                        13,
                        activity.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                    )
                    return
                }
                // After a grant, the whole of accessLocalImage runs again, re-checking emulator
                // state and permissions before opening the picker.
                MediaUploadReporter.reportResult(UPLOAD_PIC_AUTHORIZE, true, 0, "")
                ModuleManager.getService(IMediaUploadService::class.java)?.apply {
                    accessLocalImage(activity, sourceType, needCrop, map, callback)
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE || resultCode == REQUEST_CODE_CAMERA || resultCode == REQUEST_CODE_SELECT) {
                // Crop, camera and select results carry the chosen path under KEY_FILE_PATH; its
                // absence is treated as a cancel, error 14.
                val path = resultData.getString(KEY_FILE_PATH)
                if (path == null) {
                    callback.onAccessFailed(
                        ErrorResponse(
                            14,
                            activity.resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
                        )
                    )
                } else {
                    val result = MediaUploadReporter.buildImageResult(activity, path)
                    // buildImageResult must return non-null for a picked path; the !! throws
                    // otherwise.
                    callback.onAccessSuccess(result!!)
                }
            }
        }

    }

    /**
     * Gets permission and picker results for both upload entry points on the main thread. It keeps
     * the caller's mutable map, so the retried call sees the internal_call flag and, after
     * picking, the chosen file path.
     */
    private class UploadPermissionReceiver(
        private val activity: Activity,
        private val sourceType: Int,
        private val needCrop: Boolean,
        private val map: MutableMap<String, String>,
        private val callback: UploadImgCallback

    ) : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // This code comes from uploadGameImage, which asked only for storage permissions, so
            // CAMERA is not checked and a grant re-runs uploadGameImage in full.
            if (resultCode == REQUEST_CODE_PERMISSION) {
                if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    resultData.getInt(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
                    callback.onUploadFailed(
                        ErrorResponse(
                            13,
                            activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        ), map[KEY_EXTRA]
                    )
                    MediaUploadReporter.reportResult(
                        UPLOAD_PIC_AUTHORIZE,
                        false,
                        13,
                        activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                    )
                    return
                }
                MediaUploadReporter.reportResult(UPLOAD_PIC_AUTHORIZE, true, 0, "")
                ModuleManager.getService(IMediaUploadService::class.java)!!
                    .uploadGameImage(activity, map, callback)

            } else if (resultCode == REQUEST_CODE_PERMISSION_ONE_KEY) {

                // This code comes from oneKeyUploadGameImage. Storage denial gives error 13, and
                // camera denial also gives 13 when sourceType is MEDIA_TYPE_CAMERA.
                if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    resultData.getInt(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
                    callback.onUploadFailed(
                        ErrorResponse(
                            13, activity.resources.getString(
                                R.string.gsdk_mediaupload_permission_deny_error
                            )
                        ), map[KEY_EXTRA]
                    )
                    MediaUploadReporter.reportResult(
                        UPLOAD_PIC_AUTHORIZE,
                        false,
                        13,
                        activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                    )
                    return
                }

                if (sourceType == MEDIA_TYPE_CAMERA && resultData.getInt(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    callback.onUploadFailed(
                        ErrorResponse(
                            13, activity.resources.getString(
                                R.string.gsdk_mediaupload_camera_permission_deny_error
                            )
                        ), map[KEY_EXTRA]
                    )
                    MediaUploadReporter.reportResult(
                        UPLOAD_PIC_AUTHORIZE,
                        false,
                        13,
                        activity.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                    )
                    return
                }
                MediaUploadReporter.reportResult(UPLOAD_PIC_AUTHORIZE, true, 0, "")
                ModuleManager.getService(IMediaUploadService::class.java)!!.apply {
                    // Re-running oneKeyUploadGameImage now finds the permissions granted and opens
                    // MediaAccessActivity with a fresh receiver.
                    oneKeyUploadGameImage(activity, sourceType, needCrop, map, callback)
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE || resultCode == REQUEST_CODE_CAMERA || resultCode == REQUEST_CODE_SELECT) {
                val path = resultData.getString(KEY_FILE_PATH)
                if (path == null) {
                    callback.onUploadFailed(
                        ErrorResponse(
                            14, activity.resources.getString(
                                R.string.gsdk_mediaupload_media_access_cancel
                            )
                        ), map[KEY_EXTRA]
                    )
                    UploadStatusReporter.reportError(
                        14, activity.resources.getString(
                            R.string.gsdk_mediaupload_media_access_cancel
                        )
                    )
                } else {
                    // The picked path replaces any earlier file_path, and uploadGameImage then
                    // checks and uploads it. Because internal_call is already "true", no second
                    // start log is sent.
                    map[KEY_FILE_PATH] = path
                    ModuleManager.getService(IMediaUploadService::class.java)!!
                        .uploadGameImage(activity, map, callback)
                }
            }
        }
    }

    /**
     * Must run before uploads can rely on emulator detection or the path whitelist. The emulator
     * check starts in every process, while the RN bridge and the settings fetch run only in the
     * main process.
     */
    fun onInit(app: Context?, sdkConfig: SdkConfig?) {
        //init emulator check
        ModuleManager.getService(ISecureService::class.java)?.apply {
            isEmulatorBackUp(EmulatorCheckCallback())
        }
        if (ProcessUtils.isInMainProcess(app)) {
            //init RN Bridge
            ModuleManager.getService(IRNService::class.java)?.apply {
                registerRNAPI(RnBridgeApi())
            }
            //init settings
            fetchSettings(app)
        }
    }

    /**
     * The settings request is made only when the settings service exists and initAPPSettings(null)
     * returns non-null. Otherwise no whitelist is loaded and every path needs permission.
     */
    private fun fetchSettings(context: Context?) {
        if (context == null) return
        ModuleManager.getService(IGsdkSettingsService::class.java)?.apply {
            initAPPSettings(null)?.apply {
                requestAPPSettings(FetchSettingsCallback())
            }

        }
    }

    /**
     * Writes the shared companion flag, so the result affects every instance. A failed check
     * leaves mIsEmulator as it was, false by default.
     */
    private class EmulatorCheckCallback : ISecureEmulatorCallback {
        override fun OnSuccess(isEmulator: Boolean, msg: String?) {
            mIsEmulator = isEmulator
        }

        override fun OnFailed(errorCode: Int, errorMsg: String?) {}
    }

    /**
     * Returns false only when the path starts with a whitelist entry, ignoring case: with the
     * entry "/data/user/", the path "/DATA/user/0/x.png" needs no permission. A null path, or a
     * whitelist not yet loaded, always needs permission.
     */
    private fun isNeedRequestPermission(path: String?): Boolean {
        if (path == null || pathWhiteList == null) return true
        for (i in 0 until pathWhiteList!!.length()) {
            //白名单内的路径无需申请权限
            if (path.startsWith(pathWhiteList!!.get(i).toString(), true)) {
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * Shared across instances and written by EmulatorCheckCallback once the secure service
         * answers.
         */
        var mIsEmulator = false
        const val MEDIA_TYPE_PHOTO_ALBUM = 1
        /**
         * Used when the server gives no usable imageRatio: 1.8 for review uploads, and the 2.8
         * below for no-review uploads.
         */
        private const val IMAGE_MAX_RATIO_UPLOAD = 1.8
        private const val IMAGE_MAX_RATIO_UPLOAD_NO_REVIEW = 2.8
        const val MEDIA_TYPE_CAMERA = 2
        const val KEY_APP_ID = "app_id"
        /**
         * appId and mIsBoe are read once, when the companion is first initialized.
         * IMainInternalService must be registered by then or the !! throws.
         */
        private val appId = ModuleManager.getService(IMainInternalService::class.java)!!
            .sdkConfig.appId
        /**
         * Also decides whether review requests send uniqueId and, on first use, which base URL
         * retrofit gets.
         */
        var mIsBoe = ModuleManager.getService(IMainInternalService::class.java)!!
            .sdkConfig.mIsBoe
        private const val BOE_CN_URL = "https://media-cn.example/"
        private const val BOE_OVERSEA_URL = "https://media-intl.example/"
        const val SETTINGS_ID = "gsdk_media_upload"
        /**
         * These request codes double as ResultReceiver result codes, which is how the receivers
         * tell permission retries apart from picker results.
         */
        const val REQUEST_CODE_PERMISSION = 600
        const val REQUEST_CODE_PERMISSION_ONE_KEY = 601
        const val REQUEST_CODE_CAMERA = 603
        const val REQUEST_CODE_SELECT = 604
        const val KEY_ASPECT_X = "aspect_x"
        const val KEY_ASPECT_Y = "aspect_y"
        const val KEY_SOURCE_TYPE = "source_type"
        const val KEY_FILE_PATH = "file_path"
        const val KEY_NEED_CROP = "need_crop"
        const val KEY_STATUS = "status"
        const val KEY_ERROR_CODE = "error_code"
        const val KEY_ERROR_MSG = "error_msg"
        const val KEY_SERVER_ID = "server_id"
        const val KEY_ROLE_ID = "role_id"
        const val KEY_SECURITY_POLICY = "security_policy"
        const val KEY_NEED_REVIEW = "need_review"
        const val KEY_IMAGE_TOKEN = "image_token"
        const val KEY_EXTRA = "extra"
        /**
         * Set to "true" in the caller's map once the parameters pass, marking later passes of the
         * same request as internal.
         */
        const val KEY_INTERNAL_CALL = "internal_call"
        const val CODE_SUCCESS = 0
        /**
         * Body code from the no-review parameter endpoint that maps to the quantity-limit error
         * 16.
         */
        const val CODE_LIMIT_ERROR = -11004
        const val KEY_RESULT_RECEIVER = "result_receiver"
        const val KEY_PERMISSIONS = "permissions"
        const val KEY_REQUEST_CODE = "request_code"
        const val TAG = "{gsdk_mediaupload}"
        const val UPLOAD_PIC_START = "upload_pic_start"
        const val UPLOAD_PIC_AUTHORIZE = "upload_pic_authorize"
        const val UPLOAD_PIC_GET_UPLOAD_PARAMS = "upload_pic_get_upload_params"
        const val UPLOAD_PIC_CHECK_PIC = "upload_pic_check_pic"
        const val UPLOAD_PIC_UPLOAD_VIDEO_CLOUD = "upload_pic_upload_video_cloud"
        const val UPLOAD_PIC_SECURITY_CHECK = "upload_pic_security_check"
        const val UPLOAD_PIC_PARAMS_CHECK = "upload_pic_params_check"
        const val UPLOAD_PIC_CLICK_PHONE_SHOOT = "upload_pic_click_phone_shoot"
        const val UPLOAD_PIC_CLICK_PHONE_PHOTO_LIB = "upload_pic_click_phone_photo_lib"
    }

    /**
     * Per instance, filled by FetchSettingsCallback; null until the settings arrive.
     */
    private var pathWhiteList: JSONArray? = null
}
