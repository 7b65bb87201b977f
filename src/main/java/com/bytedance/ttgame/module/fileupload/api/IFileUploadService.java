/*
 * Declares a single upload call, which answers through Callback with a boolean instead of
 * returning a value.
 */
package com.bytedance.ttgame.module.fileupload.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/** The file upload module's service. */
public interface IFileUploadService extends IModuleApi {

    void uploadFileAtPath(String type, String scene, Map<String, String> params, String path, Callback callback);
}
