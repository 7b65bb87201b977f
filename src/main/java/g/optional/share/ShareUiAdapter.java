package g.optional.share;

import g.wrapper_share.ShareSdkConfig;
import g.wrapper_share.ShareSource;

/** Hands each result of the share library to the event router. */
public class ShareUiAdapter implements ShareSdkConfig.UiConfig {
    private final ShareEventRouter eventRouter;

    public ShareUiAdapter(ShareEventRouter eventRouter) {
        this.eventRouter = eventRouter;
    }

    @Override
    public void onShareResult(ShareSource source, int errorCode, String errorMsg) {
        eventRouter.route(source, errorCode, errorMsg);
    }
}
