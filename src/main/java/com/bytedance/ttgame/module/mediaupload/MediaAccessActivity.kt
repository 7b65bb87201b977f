/*
 * Takes a picture from the camera or the gallery, can crop it, and returns the image's file path
 * to the caller through a ResultReceiver. The intent chooses the source and the crop options.
 * onCreate launches the camera or picker, and onActivityResult either starts a crop, whose result
 * comes back to onActivityResult, or sends the result. Every finished path sends the request code
 * as the result code and a bundle that has "file_path" only on success, then finishes. photoUri
 * and filePath carry state between these steps and are saved across recreation.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ResultReceiver
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.optional.mediaupload.FileUtil
import app.optional.mediaupload.MediaUploadReporter
import app.optional.mediaupload.UriPathResolver
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.mediaupload.MediaUploadService.Companion.MEDIA_TYPE_CAMERA
import com.bytedance.ttgame.module.mediaupload.MediaUploadService.Companion.MEDIA_TYPE_PHOTO_ALBUM
import com.bytedance.ttgame.module.mediaupload.MediaUploadService.Companion.REQUEST_CODE_CAMERA
import com.bytedance.ttgame.module.mediaupload.MediaUploadService.Companion.REQUEST_CODE_SELECT
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import java.io.IOException
import kotlin.random.Random
import timber.log.Timber

class MediaAccessActivity : Activity() {

    /**
     * Comes from the "result_receiver" extra; each send uses !!, so a caller that leaves it out
     * crashes the activity at its first result.
     */
    private var resultReceiver: ResultReceiver? = null

    /**
     * For the camera, the uri the camera writes to; for the gallery, the picked content uri.
     * Either one becomes the crop source.
     */
    private var photoUri: Uri? = null

    /**
     * Overwritten by each createImageFile call, so it holds the camera's output file and, once a
     * crop starts, the crop's destination file; this is the path reported for camera and crop
     * results.
     */
    private var filePath: String? = null

    private var aspectX: Int? = null

    private var aspectY: Int? = null

    /**
     * When true, camera and gallery results go through the crop screen before anything is sent.
     */
    private var needCrop = true

    private val fileProviderAuthority: String

    /**
     * The authority is the host package name plus ".mediafileprovider" and must match a
     * FileProvider declared in the manifest; otherwise getUriForFile throws. The !! throws at
     * construction if IMainInternalService is not registered.
     */
    init {
        fileProviderAuthority =
            "${ModuleManager.getService(IMainInternalService::class.java)!!.appContext.packageName}.mediafileprovider"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launch only on a fresh start, since after recreation the pending result arrives through
        // onActivityResult. The options come from the intent again; the receiver, the photo's uri
        // and the file path are restored.
        needCrop = intent.getBooleanExtra("need_crop", true)
        aspectX = intent.getIntExtra("aspect_x", 1)
        aspectY = intent.getIntExtra("aspect_y", 1)
        // Options such as aspect ratio and crop are not saved, so the intent is read again on
        // every creation.
        if (savedInstanceState == null) {
            resultReceiver = intent.getParcelableExtra("result_receiver")
            when (intent.getIntExtra("source_type", MEDIA_TYPE_PHOTO_ALBUM)) {
                MEDIA_TYPE_CAMERA -> launchCamera()
                MEDIA_TYPE_PHOTO_ALBUM -> launchGallery()
            }
        } else {
            resultReceiver = savedInstanceState.getParcelable("result_receiver")
            photoUri = savedInstanceState.getParcelable("photo_uri")
            filePath = savedInstanceState.getString("file_path")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("result_receiver", resultReceiver)
        // Without these, a recreation while the camera is open would lose the output uri needed
        // for cropping and the path needed for the result.
        outState.putParcelable("photo_uri", photoUri)
        outState.putString("file_path", filePath)
    }

    /**
     * Example: camera returns RESULT_OK and needCrop is false, so the caller gets
     * send(REQUEST_CODE_CAMERA, {file_path=<camera file>}).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val resultData = Bundle()

        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    // The camera writes to the EXTRA_OUTPUT uri set in launchCamera, so data is
                    // ignored and photoUri is the file it wrote.
                    REQUEST_CODE_CAMERA -> {
                        MediaUploadReporter.reportResult("upload_pic_click_phone_shoot", true, 0, "")
                        if (needCrop) {
                            cropImage(photoUri!!)
                            // Returns without sending or finishing; the crop screen's result comes
                            // back here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            return
                        }
                        resultData.putString("file_path", filePath)
                    }
                    REQUEST_CODE_SELECT -> {
                        MediaUploadReporter.reportResult("upload_pic_click_phone_photo_lib", true, 0, "")
                        // A missing uri leaves the bundle empty, but it is still sent below.
                        if (data != null && data.data != null) {
                            photoUri = data.data
                            if (needCrop) {
                                cropImage(photoUri!!)
                                return
                            }
                            // The resolver can return null, for example for a uri it cannot map to
                            // a path; the key is then left out.
                            filePath = UriPathResolver.getPath(this, photoUri!!)
                            filePath?.let { resultData.putString("file_path", it) }
                        }
                    }
                    CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                        // filePath is the crop destination created in cropImage.
                        resultData.putString("file_path", filePath)
                    }
                }
            }
            // Both sources report failure code 14 with a localized reason and send an empty
            // bundle; a cancelled crop sends an empty bundle without a report, as does any result
            // code other than OK or CANCELED.
            RESULT_CANCELED -> {
                when (requestCode) {
                    REQUEST_CODE_CAMERA -> {
                        val reason = resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
                        MediaUploadReporter.reportResult("upload_pic_click_phone_shoot", false, 14, reason)
                    }
                    REQUEST_CODE_SELECT -> {
                        val reason = resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
                        MediaUploadReporter.reportResult("upload_pic_click_phone_photo_lib", false, 14, reason)
                    }
                }
            }
        }
        // Every result, including failures, ends here with one send and then finish.
        resultReceiver!!.send(requestCode, resultData)
        finish()
    }

    private fun launchGallery() {
        // Shows image files from document providers on KitKat and later, and from the older
        // content picker below that.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent(Intent.ACTION_OPEN_DOCUMENT)
        } else {
            Intent(Intent.ACTION_GET_CONTENT)
        }
        intent.type = "image/*"
        try {
            // Throws, for example, when no app handles the intent, which is caught below.
            startActivityForResult(intent, REQUEST_CODE_SELECT)
        } catch (e: Exception) {
            Timber.tag("{gsdk_mediaupload}").w(e.localizedMessage)
            // Like the camera's setup failures: 604 with an empty bundle.
            resultReceiver!!.send(REQUEST_CODE_SELECT, Bundle())
            finish()
        }
    }

    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Query flags 0 list every activity able to capture images; if none is from a system app,
        // the intent stays implicit.
        val chooseIntent = packageManager.queryIntentActivities(intent, 0)
        // Prefer a camera app that ships with the system
        val defaultActivity = chooseIntent.find { info ->
            info.activityInfo.applicationInfo.flags.and(ApplicationInfo.FLAG_SYSTEM) != 0
        }
        if (defaultActivity != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            intent.component = ComponentName(defaultActivity.activityInfo.packageName, defaultActivity.activityInfo.name)
        }

        // If creating the temp file fails, the caller gets an empty bundle under the camera
        // request code.
        val file = try {
            createImageFile("jpg")
        } catch (e: IOException) {
            Timber.tag("{gsdk_mediaupload}").w(e.localizedMessage)
            resultReceiver!!.send(REQUEST_CODE_CAMERA, Bundle())
            finish()
            return
        }

        if (file == null) {
            Timber.tag("{gsdk_mediaupload}").w("file create fail")
            resultReceiver!!.send(REQUEST_CODE_CAMERA, Bundle())
            finish()
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, fileProviderAuthority, file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } else {
            photoUri = Uri.fromFile(file)
        }
        // With EXTRA_OUTPUT the camera saves the full image to this uri instead of returning a
        // thumbnail in data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

        // Catches devices with no camera app before startActivityForResult would throw.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, REQUEST_CODE_CAMERA)
        } else {
            Timber.tag("{gsdk_mediaupload}").w("no activity found for camera")
            resultReceiver!!.send(REQUEST_CODE_CAMERA, Bundle())
            finish()
        }
    }

    /**
     * Crops into a new file with the source's extension. If that file cannot be made, it sends the
     * uncropped source's path under the crop request code instead.
     */
    private fun cropImage(photoUri: Uri) {
        val ext: String? = FileUtil.getExtension(this, photoUri)

        val file = try {
            // Example: a ".png" source gives a ".png" destination; an unknown or empty extension
            // falls back to ".jpg". Creating the file also moves filePath to it.
            createImageFile(if (ext.isNullOrEmpty()) "jpg" else ext)
        } catch (e: IOException) {
            Timber.tag("{gsdk_mediaupload}").w(e.localizedMessage)
            sendFileResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, photoUri)
            finish()
            return
        }

        if (file == null) {
            Timber.tag("{gsdk_mediaupload}").w("file create fail")
            sendFileResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, photoUri)
            finish()
            return
        }

        // Here the cut-over to a content uri is Android R, not N as for the camera.
        val destinationUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FileProvider.getUriForFile(this, fileProviderAuthority, file)
        } else {
            Uri.fromFile(file)
        }

        // The output is always PNG whatever the file's extension; a missing aspect value falls
        // back to 1:1. start(this) returns the result to onActivityResult.
        CropImage.activity(photoUri)
            .setOutputUri(destinationUri)
            .setBackgroundColor(Color.argb(0, 0, 0, 0))
            .setAspectRatio(aspectX ?: 1, aspectY ?: 1)
            .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
            .start(this)
    }

    /**
     * Creates an empty file in the app's external Pictures directory and records its path in
     * filePath as a side effect. If that directory is unavailable (null), File.createTempFile uses
     * the system temp directory.
     */
    private fun createImageFile(ext: String): File {
        // Example: time 1700000000000 and random 42 give the prefix "170000000000042".
        // Random.nextInt(9999) yields 0–9998, and createTempFile adds its own unique digits before
        // the suffix.
        val imageFileName = "${System.currentTimeMillis()}${Random.nextInt(9999)}"
        val file = File.createTempFile(
            "$imageFileName",
            ".$ext",
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )

        filePath = file.absolutePath
        return file
    }

    /**
     * Sends without finishing; callers finish afterwards. An unresolvable uri gives an empty
     * bundle.
     */
    private fun sendFileResult(requestCode: Int, resultUri: Uri) {
        val resultData = Bundle()
        UriPathResolver.getPath(this, resultUri)?.let {
            resultData.putString("file_path", it)
        }
        resultReceiver!!.send(requestCode, resultData)
    }
}
