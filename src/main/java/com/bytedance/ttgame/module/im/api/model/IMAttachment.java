package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * One file attached to a message (an image, a voice clip): where it is locally and remotely, and
 * its upload state.
 */
public class IMAttachment {
    public String msgUuid;
    public String localPath;
    public String remoteUrl;
    public long length;
    public String type;
    public int index;
    public int uploadProgress;
    public Map<String, String> ext;
    public int status;
    public String hash;
    public String displayType;
    public String mimeType;
}
