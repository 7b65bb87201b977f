package com.bytedance.ttgame.module.share.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;

/** The share module's service. */
public interface IShareService extends IModuleApi {

    /** shares the content, through the share panel when showPanel is true */
    void shareContent(TTShareData shareData, boolean showPanel);

    boolean shareBehindEnable();

    /** hands a result coming back from a share target app to the share library */
    void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
