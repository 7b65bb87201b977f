/*
 * Immutable set of nickname, portrait and extra info, fixed at construction and readable only
 * through getters.
 */
package com.bytedance.ttgame.module.im.api.model;

public class IMBasicUserInfo {
    private String nick_name;
    private String portrait;
    private String basic_ext_info;

    public IMBasicUserInfo(String nick_name, String portrait, String basic_ext_info) {
        this.nick_name = nick_name;
        this.portrait = portrait;
        this.basic_ext_info = basic_ext_info;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getBasic_ext_info() {
        return basic_ext_info;
    }

    /**
     * Prints under the label IMDetailUserInfo, the same label the subclass uses, so the label
     * alone does not tell the two classes apart.
     */
    @Override
    public String toString() {
        return "IMDetailUserInfo{" +
                "nick_name='" + nick_name + '\'' +
                ", portrait='" + portrait + '\'' +
                ", basic_ext_info='" + basic_ext_info + '\'' +
                '}';
    }
}
