/*
 * Mutable holder for one purchase request: the product, the buying role's id, name, level and
 * server, the player's SDK open id and free extra text. Every field is a plain string with no
 * checks. Each stays null until its setter runs, so the caller must set whatever the payment needs
 * before handing the object on.
 */
package com.bytedance.ttgame.rocketapi.pay;

/** What the game buys, and for which role on which server. */
public class RocketPayInfo {
    private String productId;
    private String roleId;
    private String roleName;
    /**
     * Level is kept as text rather than a number, so whatever form the game uses passes through
     * unchanged.
     */
    private String roleLevel;
    private String serverId;
    private String sdkOpenId;
    private String extraInfo;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
