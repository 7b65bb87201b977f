/*
 * Client-side model of one chat message: ids, indexes, sender, status flags, recall details, a
 * JSON content string, attachments and extension maps. Helpers parse the content JSON for text,
 * voice id or image sizes, and text can have mentions appended from the comma-separated ids in
 * ext. Image data comes from the first attachment and its ext map, then the width and height
 * stored in content. getBlockListStatus maps a saved send check code to a block status through
 * IMConstants.
 */
package com.bytedance.ttgame.module.im.api.model;

import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.IMConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class IMMessage {

  public static final String EXT_KEY_MENTIONED_USERS = "s:mentioned_users";

  public String conversationId;
  @Deprecated
  public int conversationType;
  public long conversationShortId;

  public long msgId;
  public long index;
  public long orderIndex;

  public long sender;
  @Deprecated
  public String secSender;
  public String uuid;
  public long createdAt;
  public long rowid;
  public long version;

  public int msgType;
  public int msgStatus;
  public boolean read;
  public boolean recalled;
  public String recalledContent;
  public long recallerRole;
  public long recallerUserID;
  public boolean deleted;
  public boolean svrEnabled;
  public Map<String, String> localExt;
  public String receiverRoleId;
  public String receiverSDKOpenId;

  // msg info
  public String content;
  public List<IMAttachment> attachments;
  public IMBasicUserInfo mIMBasicUserInfo;//用户信息  可以拿展示名，头像url和扩展信息
  public Map<String, String> ext;

  public String getFromContent(String key) {
    return getFromContent(content, key);
  }

  /**
   * Returns null when key or content is null. Returns an empty string when content is not valid
   * JSON or lacks the key, because the JSONException leaves value at its initial "".
   */
  private String getFromContent(String content, String key) {
    if (key == null || content == null) return null;
    String value = "";
    try {
      JSONObject jsonObject = new JSONObject(content);
      value = jsonObject.getString(key);
    } catch (JSONException e) {
       // empty content
    }
    return value;
  }

  public String getTextFromContent() {
    return getTextFromContent(false);
  }

  public String getTextFromContent(boolean parseAt) {
    return getTextFromContent(content, parseAt);
  }

  public String getRecallTextFromContent() {
    return getRecallTextFromContent(false);
  }

  public String getRecallTextFromContent(boolean parseAt) {
    return getTextFromContent(recalledContent, parseAt);
  }

  public String getTextFromContent(String content, boolean parseAt) {
    String text = getFromContent(content, "text");
    if (parseAt) {
      List<Long> ids = getMentionIds();
      if (ids != null) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        for (Long mid : ids) {
          builder.append("@");
          if (mid == 0) {
            builder.append("所有人");
          } else {
            builder.append(mid);
          }
        }
        text = builder.toString();
      }
    }
    return text;
  }

  public String getVoiceIdFromContent() {
    return getFromContent("GMVoiceID");
  }

  /**
   * Null when there are no attachments. Otherwise it builds from the first attachment, then
   * overwrites width and height from content's GMImageWidth and GMImageHeight keys, as written by
   * GMIMSendMessage.constructImageMessage.
   */
  public MsgImgData getImgDataFromContent() {
    if (null == attachments || attachments.isEmpty()) {
      return null;
    }

    MsgImgData msgImgData = convertToMsgImgData(attachments.get(0));

    // 从content里取图像的长宽
    if(!TextUtils.isEmpty(content)) {
      // Parsing stops at the first missing key: a missing width keeps both earlier values, and a
      // missing height keeps only the new width.
      try {
        JSONObject jsonObject = new JSONObject(content);
        msgImgData.imageWidth = jsonObject.getInt("GMImageWidth");
        msgImgData.imageHeight = jsonObject.getInt("GMImageHeight");
      } catch (JSONException e) {
        // empty content
      }
    }

    return msgImgData;
  }

  /**
   * Copies URL, local path, type, MIME type and hash. Thumbnail and preview URLs and sizes come
   * from the attachment's ext map, with sizes 0 when absent or not numeric. Width and height are
   * not set here.
   */
  public static MsgImgData convertToMsgImgData(IMAttachment attachment) {
    if (null == attachment) {
      return null;
    }

    MsgImgData msgImgData = new MsgImgData();
    msgImgData.originUrl = attachment.remoteUrl;
    msgImgData.localPath = attachment.localPath;
    msgImgData.type = attachment.type;
    msgImgData.mimeType = attachment.mimeType;
    msgImgData.md5 = attachment.hash;
    if (null != attachment.ext) {
      msgImgData.thumbUrl = attachment.ext.get("s:file_ext_key_thumb_url");
      msgImgData.thumbHeight = getInteger(attachment.ext.get("s:file_ext_key_thumb_height"), 0);
      msgImgData.thumbWidth = getInteger(attachment.ext.get("s:file_ext_key_thumb_width"), 0);
      msgImgData.previewUrl = attachment.ext.get("s:file_ext_key_preview_url");
      msgImgData.previewHeight = getInteger(attachment.ext.get("s:file_ext_key_preview_height"), 0);
      msgImgData.previewWidth = getInteger(attachment.ext.get("s:file_ext_key_preview_width"), 0);
    }

    return msgImgData;
  }

  /**
   * Returns defaultVal for null, empty or unparsable text. For example, "12" gives 12, while
   * "12px" gives defaultVal.
   */
  public static int getInteger(String intText, int defaultVal) {
    if(TextUtils.isEmpty(intText)) {
      return defaultVal;
    }
    int result;
    try {
      result = Integer.parseInt(intText);
    } catch (NumberFormatException e) {
      result = defaultVal;
    }
    return result;
  }

  /**
   * Null if ext is null, lacks the mention key or maps it to null. Otherwise it splits on commas
   * and keeps each piece that parses as a long, dropping the rest: "3, 4,x" gives [3], since " 4"
   * fails Long.parseLong.
   */
  public List<Long> getMentionIds() {
    String ids = "";
    List<Long> mentionId = null;
    if (ext == null || !ext.containsKey(EXT_KEY_MENTIONED_USERS)) {
      return null;
    }
    ids = ext.get(EXT_KEY_MENTIONED_USERS);
    if (ids == null) {
      return null;
    }
    String[] strArray = ids.split(",");
    mentionId = new ArrayList<>();
    for (String userId : strArray) {
      try {
        mentionId.add(Long.parseLong(userId));
      } catch (Exception e) {
      }
    }
    return mentionId;
  }

  /**
   * Only a message with status 3 and a check code saved under s:send_response_check_code is mapped
   * through IMConstants.checkCodeToBlockStatus. An empty or non-numeric code, or any exception
   * from the mapping, falls back to 0.
   */
  public int getBlockListStatus() {
    if (msgStatus == 3 && localExt != null && localExt.containsKey(
        "s:send_response_check_code")) {
      String checkCodeStr = localExt.get("s:send_response_check_code");
      if(!TextUtils.isEmpty(checkCodeStr)) {
        try {
          return IMConstants.checkCodeToBlockStatus(Long.parseLong(checkCodeStr));
        } catch (Exception e) {
          // do nothing
        }
      }
    }
    return 0;
  }
}
