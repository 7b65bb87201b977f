/*
 * Closes the loop opened by ShareContentConverter: the TTShareModel stored in a ShareSource's
 * extra field supplies the event callback. That callback gets a TTShareResult built from the
 * library's error code and message plus the model's share type.
 */
package g.optional.share;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;

import g.wrapper_share.ShareSource;

/** Routes a share's result to the event callback of the share model it was made from. */
public class ShareEventRouter {

    public void route(ShareSource source, int errorCode, String errorMsg) {
        // Also false for a null extra, so results for sources not built from a TTShareModel are
        // dropped silently.
        if (!(source.extra instanceof TTShareModel)) {
            return;
        }
        TTShareModel model = (TTShareModel) source.extra;
        TTShareEventCallback callback = model.getEventCallBack();
        if (callback != null) {
            TTShareResult result = new TTShareResult(errorCode, model.getShareType());
            result.errorMsg = errorMsg;
            callback.onShareResultEvent(result);
        }
    }
}
