/*
 * Extends the basic user info with one more string. The three overridden getters only delegate to
 * the parent, and toString prints all four fields.
 */
package com.bytedance.ttgame.module.im.api.model;

public class IMDetailUserInfo extends IMBasicUserInfo {
    /**
     * Set once in the constructor and exposed only by getDetail_ext_info.
     */
    private String detail_ext_info;

    public IMDetailUserInfo(String nick_name, String portrait, String basic_ext_info, String detail_ext_info) {
        super(nick_name, portrait, basic_ext_info);
        this.detail_ext_info = detail_ext_info;
    }

    @Override
    public String getNick_name() {
        return super.getNick_name();
    }

    @Override
    public String getPortrait() {
        return super.getPortrait();
    }

    @Override
    public String getBasic_ext_info() {
        return super.getBasic_ext_info();
    }

    public String getDetail_ext_info() {
        return detail_ext_info;
    }

    @Override
    public String toString() {
        return "IMDetailUserInfo{" +
                "nick_name='" + super.getNick_name() + '\'' +
                ", portrait='" + super.getPortrait() + '\'' +
                ", basic_ext_info='" + super.getBasic_ext_info() + '\'' +
                ", detail_ext_info='" + detail_ext_info + '\'' +
                '}';
    }
}
