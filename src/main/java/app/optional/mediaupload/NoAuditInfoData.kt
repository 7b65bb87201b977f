package app.optional.mediaupload

import com.google.gson.annotations.SerializedName

/**
 * 应用免审上传信息
 */
data class NoAuditInfoData(
    @SerializedName("app_id")
    val appId: Int,

    @SerializedName("server_id")
    val serverId: String,

    @SerializedName("role_id")
    val roleId: String
)
