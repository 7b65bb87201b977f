package g.optional.share;

import g.wrapper_share.ShareSdkConfig;

/** The share library's default dependencies. */
public class ShareDefaultDependency implements ShareSdkConfig.DependConfig {
}
