package g.optional.share;

import java.io.File;

import g.wrapper_share.ShareSdkConfig;

/** Lets the share library find a share's media through the image loader. */
public class ShareStorageAdapter implements ShareSdkConfig.StorageConfig {
    private final ShareImageLoader imageLoader;

    public ShareStorageAdapter(ShareImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public File getShareFile(String path) {
        return imageLoader.load(path);
    }
}
