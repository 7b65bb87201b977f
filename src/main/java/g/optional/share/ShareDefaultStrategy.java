package g.optional.share;

import g.wrapper_share.ShareSdkConfig;

/** The share library's default strategy settings; ShareService sets each share's strategy itself. */
public class ShareDefaultStrategy implements ShareSdkConfig.StrategyConfig {
}
