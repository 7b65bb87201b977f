/*
 * Part of the replacement for the share library (not the library; see ShareSdk): one share to send,
 * from which activity. The share-info fields (request data, panel and resource ids, force update)
 * are kept as given; the replacement fetches no share info.
 */
package g.wrapper_share;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.callback.ExposedPanelActionCallback;

import java.util.List;

public class ShareRequest {
    final Activity activity;
    ShareSource shareSource;
    ExposedPanelActionCallback panelActionCallback;
    String requestData;
    String panelId;
    String resourceId;
    boolean disableGetShareInfo;
    boolean forceUpdate;
    List<?> panelItems;

    ShareRequest(Activity activity) {
        this.activity = activity;
    }

    public static class ShareRequestBuilder {
        private final ShareRequest request;

        public ShareRequestBuilder(Activity activity) {
            request = new ShareRequest(activity);
        }

        public ShareRequestBuilder setShareSource(ShareSource shareSource) {
            request.shareSource = shareSource;
            return this;
        }

        public ShareRequestBuilder setPanelActionCallback(ExposedPanelActionCallback callback) {
            request.panelActionCallback = callback;
            return this;
        }

        public ShareRequestBuilder setRequestData(String requestData) {
            request.requestData = requestData;
            return this;
        }

        public ShareRequestBuilder setPanelId(String panelId) {
            request.panelId = panelId;
            return this;
        }

        public ShareRequestBuilder setResourceId(String resourceId) {
            request.resourceId = resourceId;
            return this;
        }

        public ShareRequestBuilder setDisableGetShareInfo(boolean disableGetShareInfo) {
            request.disableGetShareInfo = disableGetShareInfo;
            return this;
        }

        public ShareRequestBuilder setForceUpdate(boolean forceUpdate) {
            request.forceUpdate = forceUpdate;
            return this;
        }

        public ShareRequestBuilder setPanelItems(List<?> panelItems) {
            request.panelItems = panelItems;
            return this;
        }

        public ShareRequest build() {
            return request;
        }
    }
}
