/*
 * Holds one attachment of a message as plain get and set fields, with no checks and no copying.
 * AttachmentUploadTask reads localPath to upload the file, sets uploadProgress as the upload goes
 * on and writes remoteUrl when it completes. An attachment whose remoteUrl is already set is
 * skipped by later uploads.
 */
package app.optional.im;

import java.util.Map;

/**
 * A message's attachment as the IM core keeps it: local path, remote URL, type, upload progress and status.
 */
public class AttachmentRecord {
    private String msgUuid;
    private String localPath;
    /**
     * Set on completion to the upload host, a slash and the stored uri; a non-empty value means
     * the file is not uploaded again.
     */
    private String remoteUrl;
    private long length;
    private String type;
    private int index;
    /**
     * The uploader's progress value cast to int, then 100 once the upload completes.
     */
    private int uploadProgress;
    /**
     * Held by reference: a map changed after setExt changes this record too.
     */
    private Map<String, String> ext;
    private int status;
    private String hash;
    private String displayType;
    private String mimeType;

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

}
