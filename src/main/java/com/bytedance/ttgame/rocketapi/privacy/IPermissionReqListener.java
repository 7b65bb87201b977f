package com.bytedance.ttgame.rocketapi.privacy;

/**
 * Answer of IRocketApi.requestPermission: the permission result, or the privacy result when the
 * request ends at the privacy step.
 */
public interface IPermissionReqListener {

    void onPermissionRequest(boolean granted, String[] permissions, int[] grantResults);

    void onPrivacyResult(boolean permissionResult, boolean commonResult);
}
