/*
 * Describes one share's content: title, description, page, image and video URLs, plus its target
 * and content type. There are no setters on the model itself; it is filled through the nested
 * Builder and read through the getters.
 */
package com.bytedance.ttgame.module.share.api.entity;

import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

/** The content of one share and its target. */
public class TTShareContentModel {
    /**
     * Every field stays null until its Builder setter runs, and nothing is validated.
     */
    private String title;
    private String desc;
    private String webPageUrl;
    private String imageUrl;
    private String videoUrl;
    private TTShareItemType shareType;
    private TTShareContentType shareContentType;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public TTShareItemType getShareType() {
        return shareType;
    }

    public TTShareContentType getShareContentType() {
        return shareContentType;
    }

    public static class Builder {
        /**
         * The Builder holds one model, and build() hands out that same object. Setter calls made
         * after build() change a model already returned, and two build() calls return the same
         * instance.
         */
        private final TTShareContentModel model = new TTShareContentModel();

        /**
         * Each setter returns the Builder for chaining; calling a setter twice keeps the last
         * value.
         */
        public Builder setTitle(String title) {
            model.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            model.desc = desc;
            return this;
        }

        public Builder setWebPageUrl(String webPageUrl) {
            model.webPageUrl = webPageUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            model.imageUrl = imageUrl;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            model.videoUrl = videoUrl;
            return this;
        }

        /**
         * shareType and shareContentType are set independently, and nothing checks them against
         * each other or against the URLs. For example, VIDEO is accepted without a videoUrl.
         */
        public Builder setShareType(TTShareItemType shareType) {
            model.shareType = shareType;
            return this;
        }

        public Builder setShareContentType(TTShareContentType shareContentType) {
            model.shareContentType = shareContentType;
            return this;
        }

        public TTShareContentModel build() {
            return model;
        }
    }
}
