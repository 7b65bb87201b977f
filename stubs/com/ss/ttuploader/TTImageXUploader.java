/*
 * Small working replacement for the image uploader library (not served by any registry): sends the
 * data reader's bytes of each file in one HTTP POST to <domain>/upload/image (https when enabled;
 * a domain that carries its scheme is used as it is) with the upload token, retrying a failed file,
 * and answers the store uri the server gives ({"store_uri": ...}). Notifications reach the listener
 * on the main looper.
 */
package com.ss.ttuploader;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * After start(), a daemon thread takes the paths in turn and checks close() only between files.
 * For each file it reads the reader's bytes into memory, posts them, and tries fileRetryCount more
 * times after a failure. Progress stops at 99 while reading and becomes 100 on success. mErrcode
 * is -2 when the reader won't open, the HTTP status on a refusal, and -1 on an exception,
 * including a 2xx answer without "store_uri". Each file then gets a done or fail event and
 * MSG_COMPLETE or MSG_FAIL.
 */
public class TTImageXUploader {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String token;
    private int enableHttps;
    private String[] paths = new String[0];
    private String domain;
    private TTImageXUploaderListener listener;
    private int maxFailTime;
    private int sliceRetryCount;
    private int fileRetryCount;
    private int socketNum;
    private int sliceTimeout;
    private TTMediaDataReader reader;
    private volatile boolean closed;

    public void setUploadToken(String token) {
        this.token = token;
    }

    public void setEnableHttps(int enableHttps) {
        this.enableHttps = enableHttps;
    }

    public void setFilePath(int count, String[] paths) {
        this.paths = paths;
    }

    public void setImageUploadDomain(String domain) {
        this.domain = domain;
    }

    public void setListener(TTImageXUploaderListener listener) {
        this.listener = listener;
    }

    public void setMaxFailTime(int maxFailTime) {
        this.maxFailTime = maxFailTime;
    }

    public void setSliceReTryCount(int sliceRetryCount) {
        this.sliceRetryCount = sliceRetryCount;
    }

    public void setFileRetryCount(int fileRetryCount) {
        this.fileRetryCount = fileRetryCount;
    }

    public void setSocketNum(int socketNum) {
        this.socketNum = socketNum;
    }

    public void setSliceTimeout(int sliceTimeout) {
        this.sliceTimeout = sliceTimeout;
    }

    public void setMediaDataReader(TTMediaDataReader reader, int type) {
        this.reader = reader;
    }

    public void start() {
        if (domain == null || domain.isEmpty() || reader == null) {
            throw new IllegalStateException("no upload domain or data reader");
        }
        Thread thread = new Thread(this::run, "image-uploader");
        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        closed = true;
    }

    private void run() {
        for (int i = 0; i < paths.length && !closed; i++) {
            TTImageXInfo info = new TTImageXInfo();
            info.mFileIndex = i;
            event(i, "start", 0);
            for (int attempt = 0; attempt <= Math.max(0, fileRetryCount); attempt++) {
                if (upload(info)) {
                    break;
                }
            }
            event(i, info.mStoreUri != null ? "done" : "fail", info.mErrcode);
            notify(info.mStoreUri != null ? TTImageXUploaderListener.MSG_COMPLETE : TTImageXUploaderListener.MSG_FAIL,
                    info.mErrcode, info);
        }
    }

    private boolean upload(TTImageXInfo info) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (!reader.open()) {
            info.mErrcode = -2;
            return false;
        }
        try {
            long size = Math.max(1, reader.size());
            byte[] buffer = new byte[64 * 1024];
            long offset = 0;
            for (int n; (n = reader.read(offset, buffer, buffer.length)) > 0; ) {
                bytes.write(buffer, 0, n);
                offset += n;
                info.mProgress = Math.min(99, offset * 100 / size);
                notify(TTImageXUploaderListener.MSG_PROGRESS, info.mProgress, info);
            }
        } finally {
            reader.close();
        }
        String base = domain.contains("://") ? domain : (enableHttps == 1 ? "https://" : "http://") + domain;
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(Math.max(1, sliceTimeout), TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .url(base.replaceAll("/+$", "") + "/upload/image")
                .header("X-Upload-Token", token == null ? "" : token)
                .post(RequestBody.create(bytes.toByteArray(), MediaType.get("application/octet-stream")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            info.mMediaInfo = body;
            if (!response.isSuccessful()) {
                info.mErrcode = response.code();
                return false;
            }
            info.mStoreUri = new JSONObject(body).getString("store_uri");
            info.mErrcode = 0;
            info.mProgress = 100;
            return true;
        } catch (Exception e) {
            info.mErrcode = -1;
            info.mMediaInfo = String.valueOf(e);
            return false;
        }
    }

    private void event(int fileIndex, String name, long code) {
        try {
            UploadEventManager.instance.addImageEvent(new JSONObject()
                    .put("event", name).put("file_index", fileIndex).put("error_code", code));
        } catch (Exception ignored) {
            // JSONObject.put throws only for non-finite numbers
        }
    }

    private void notify(int what, long parameter, TTImageXInfo info) {
        TTImageXUploaderListener target = listener;
        if (target != null) {
            main.post(() -> target.onNotify(what, parameter, info));
        }
    }
}
