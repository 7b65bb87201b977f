package g.main;

/** The settings the SDK's start hands to its helpers. */
public final class ConfigHolder {
    private ConfigHolder() {
    }

    /** how the module versions are reported (OptionalModuleHelper.uploadOptionalModuleData) */
    public static final class UploadConfig {
    }
}
