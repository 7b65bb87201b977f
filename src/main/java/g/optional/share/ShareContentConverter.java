/*
 * Maps the game's share data in two steps. toShareModel copies a TTShareContentModel into a
 * TTShareModel, and toPanelContent wraps that model with the activity. toShareSource turns a model
 * into the share library's ShareSource, and build composes these for one panel's content. The
 * model itself rides in the source's extra field, so ShareEventRouter can recover it and its event
 * callback when the result comes back.
 */
package g.optional.share;

import com.bytedance.ttgame.module.share.api.entity.TTShareContentModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareData;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import java.util.Locale;

import g.wrapper_share.ShareRequest;
import g.wrapper_share.ShareSource;

/** Turns the game's share content into the share service's models and the share library's. */
public class ShareContentConverter {
    private final TTPanelContent panelContent;

    public ShareContentConverter(TTPanelContent panelContent) {
        this.panelContent = panelContent;
    }

    /** the share library's request for the panel */
    public ShareRequest build() {
        // Each request is tagged as coming from "panel" and carries the panel's flag for skipping
        // the share-info fetch.
        return new ShareRequest.ShareRequestBuilder(panelContent.activity)
                .setShareSource(toShareSource(panelContent.shareContent, "panel"))
                .setDisableGetShareInfo(panelContent.disableGetShareInfo)
                .build();
    }

    /** the share library's content; the model comes back with the result */
    public static ShareSource toShareSource(TTShareModel model, String from) {
        ShareSource source = new ShareSource();
        source.channel = TTShareItemType.getChannel(model.getShareType());
        // A null content type stays null; otherwise the enum name is lowercased with Locale.ROOT,
        // so a device locale such as Turkish cannot change the letters.
        source.contentType = model.getShareContentType() == null ? null
                : model.getShareContentType().name().toLowerCase(Locale.ROOT);
        source.title = model.getTitle();
        source.text = model.getText();
        source.url = model.getTargetUrl();
        source.imagePath = model.getImageUrl();
        source.videoPath = model.getVideoUrl();
        source.from = from;
        // Keeps the whole model so ShareEventRouter can find its event callback on the result; a
        // source built without a model here gets no callback.
        source.extra = model;
        return source;
    }

    /** null when the data holds no content */
    public static TTPanelContent toPanelContent(TTShareData shareData) {
        // shareData itself must not be null; only a missing content model yields null here.
        TTShareModel model = toShareModel(shareData);
        if (model == null) {
            return null;
        }
        TTPanelContent panelContent = new TTPanelContent();
        panelContent.activity = shareData.getActivity();
        panelContent.shareContent = model;
        return panelContent;
    }

    /** null when the data holds no content */
    public static TTShareModel toShareModel(TTShareData shareData) {
        TTShareContentModel content = shareData.getShareContentModel();
        if (content == null) {
            return null;
        }
        TTShareModel model = new TTShareModel();
        model.setShareType(content.getShareType());
        model.setShareContentType(content.getShareContentType());
        model.setTitle(content.getTitle());
        model.setText(content.getDesc());
        model.setTargetUrl(content.getWebPageUrl());
        model.setImageUrl(content.getImageUrl());
        // The thumbnail reuses the content's image address.
        model.setThumbnailUrl(content.getImageUrl());
        model.setVideoUrl(content.getVideoUrl());
        // The callback comes from the share data rather than its content, and ShareEventRouter
        // calls it later with the result.
        model.setEventCallBack(shareData.getEventCallback());
        return model;
    }
}
