/*
 * Part of the replacement for the share library (not the library; see g.wrapper_share.ShareSdk):
 * what the caller may do around a share. The replacement asks interceptPanelClick before it sends.
 */
package com.bytedance.ug.sdk.share.api.callback;

import g.wrapper_share.ShareSource;

public interface ExposedPanelActionCallback {
    boolean showLoading();

    boolean dismissLoading();

    /** true when the caller takes the share over; it then goes on through listener.continueExecute() */
    boolean interceptPanelClick(ShareSource shareSource, IExecuteListener listener);
}
