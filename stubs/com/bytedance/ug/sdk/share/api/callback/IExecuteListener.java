/*
 * Part of the replacement for the share library (not the library; see g.wrapper_share.ShareSdk):
 * lets a caller that intercepted a share send it after all.
 */
package com.bytedance.ug.sdk.share.api.callback;

public interface IExecuteListener {
    void continueExecute();
}
