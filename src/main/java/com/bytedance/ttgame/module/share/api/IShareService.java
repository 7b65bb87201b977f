package com.bytedance.ttgame.module.share.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;

/** The share module's service. */
public interface IShareService extends IModuleApi {

    /** shows the share panel for the content */
    void showPanel(Activity activity, TTPanelContent params);

    /** shares the content straight to its target */
    void share(Activity activity, TTShareModel params);

    /** shares the content, through the share panel when showPanel is true */
    void shareContent(TTShareData shareData, boolean showPanel);

    boolean shareBehindEnable();

    /** shares the content without the panel, as shareContentBehind does */
    void shareContentSilent(TTShareData shareData, boolean shareBehindEnable);

    /** shares the content in the background, without the share library's pages */
    void shareContentBehind(Activity activity, TTShareModel params, boolean shareBehindEnable);

    /** hands a result coming back from a share target app to the share library */
    void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
