package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver

/**
 * Asks for the permissions under "permissions" (or answers at once when all are granted), sends
 * the "request_code" with a Bundle of each permission's grant result to the "result_receiver",
 * and finishes. No UI of its own.
 */
class ProxyPermissionActivity : Activity() {

    private var resultReceiver: ResultReceiver? = null

    private var requestCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resultReceiver = intent.getParcelableExtra(MediaUploadService.KEY_RESULT_RECEIVER)
        requestCode = intent.getIntExtra(MediaUploadService.KEY_REQUEST_CODE, 0)
        val permissions = intent.getStringArrayExtra(MediaUploadService.KEY_PERMISSIONS) ?: arrayOf()
        if (savedInstanceState != null) return
        if (permissions.all { checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            answer(permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
        } else {
            requestPermissions(permissions, requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        answer(permissions, grantResults)
    }

    private fun answer(permissions: Array<out String>, grantResults: IntArray) {
        val results = Bundle()
        permissions.forEachIndexed { i, permission ->
            results.putInt(permission, grantResults.getOrElse(i) { PackageManager.PERMISSION_DENIED })
        }
        resultReceiver?.send(requestCode, results)
        finish()
    }
}
