/*
 * Part of the replacement for the share library (not the library; see ShareSdk): what the app sets
 * the library up with. The replacement uses the app config, the storage config (finds a share's
 * media file) and the UI config (hears each share's result); the others are kept as given.
 */
package g.wrapper_share;

import java.io.File;

public class ShareSdkConfig {
    public interface AppConfig {
        String getAppId();
    }

    public interface NetworkConfig {
    }

    public interface KeyConfig {
    }

    public interface ResourceConfig {
    }

    public interface StorageConfig {
        /** the local file of a share's image or video, or null when there is none */
        File getShareFile(String path);
    }

    public interface StrategyConfig {
    }

    public interface UiConfig {
        /** the result of one share: 10000 is success, see ShareSdk for the others */
        void onShareResult(ShareSource source, int errorCode, String errorMsg);
    }

    public interface DependConfig {
    }

    AppConfig appConfig;
    NetworkConfig networkConfig;
    KeyConfig keyConfig;
    ResourceConfig resourceConfig;
    StorageConfig storageConfig;
    StrategyConfig strategyConfig;
    UiConfig uiConfig;
    DependConfig dependConfig;

    public static class ShareSdkConfigBuilder {
        private final ShareSdkConfig config = new ShareSdkConfig();

        public ShareSdkConfigBuilder setAppConfig(AppConfig appConfig) {
            config.appConfig = appConfig;
            return this;
        }

        public ShareSdkConfigBuilder setNetworkConfig(NetworkConfig networkConfig) {
            config.networkConfig = networkConfig;
            return this;
        }

        public ShareSdkConfigBuilder setKeyConfig(KeyConfig keyConfig) {
            config.keyConfig = keyConfig;
            return this;
        }

        public ShareSdkConfigBuilder setResourceConfig(ResourceConfig resourceConfig) {
            config.resourceConfig = resourceConfig;
            return this;
        }

        public ShareSdkConfigBuilder setStorageConfig(StorageConfig storageConfig) {
            config.storageConfig = storageConfig;
            return this;
        }

        public ShareSdkConfigBuilder setStrategyConfig(StrategyConfig strategyConfig) {
            config.strategyConfig = strategyConfig;
            return this;
        }

        public ShareSdkConfigBuilder setUiConfig(UiConfig uiConfig) {
            config.uiConfig = uiConfig;
            return this;
        }

        public ShareSdkConfigBuilder setDependConfig(DependConfig dependConfig) {
            config.dependConfig = dependConfig;
            return this;
        }

        public ShareSdkConfig build() {
            return config;
        }
    }
}
