/*
 * Holds a server and a role, each as an id and a name. It is filled through the nested Builder and
 * serialized by Gson under snake_case keys. @Keep stops the shrinker from removing it.
 */
package com.bytedance.ttgame.module.rn.api.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class GmUploadInfo {

    @SerializedName("server_id")
    private String serverId;

    @SerializedName("server_name")
    private String serverName;

    @SerializedName("role_id")
    private String roleId;

    @SerializedName("role_name")
    private String roleName;

    public String getServerId() {
        return serverId;
    }

    public String getServername() {
        return serverName;
    }

    public String getRoleid() {
        return roleId;
    }

    public String getRolename() {
        return roleName;
    }

    /**
     * Package-private, so code outside this package obtains instances only through Builder.build.
     */
    GmUploadInfo(Builder builder) {
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
    }

    public static class Builder {
        String serverId;
        String serverName;
        String roleId;
        String roleName;

        public Builder setServerId(@NonNull String serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * Despite its name, this fills serverName, which is written under the server_name key.
         */
        public Builder setZonename(@NonNull String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder setRoleid(@NonNull String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRolename(@NonNull String roleName) {
            this.roleName = roleName;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new object, so later setter calls
         * on the builder do not change objects already built.
         */
        public GmUploadInfo build() {
            return new GmUploadInfo(this);
        }

    }
}
