/*
 * Immutable carrier of one found update, built with all eleven values at once and never changed
 * afterwards. The values are passed positionally, so callers must keep the parameter order
 * exactly: swapping two adjacent String arguments such as url and bakUrl compiles but mislabels
 * them.
 */
package com.bytedance.ttgame.module.upgrade.api.model;

/** An update found by the check, as the game's custom dialog gets it. */
public class UpgradeCheckResult {
    public final String channelId;
    public final String url;
    public final String bakUrl;
    public final int urlType;
    public final String text;
    public final boolean forceUpdate;
    public final int forceUpdateType;
    public final String version;
    public final String minVersion;
    public final String maxVersion;
    public final boolean antiHijacking;

    /**
     * Stores each argument as given, with no checks, so null strings stay null and readers must
     * handle a missing url, text or version.
     */
    public UpgradeCheckResult(String channelId, String url, String bakUrl, int urlType, String text,
                              boolean forceUpdate, int forceUpdateType, String version,
                              String minVersion, String maxVersion, boolean antiHijacking) {
        this.channelId = channelId;
        this.url = url;
        this.bakUrl = bakUrl;
        this.urlType = urlType;
        this.text = text;
        this.forceUpdate = forceUpdate;
        this.forceUpdateType = forceUpdateType;
        this.version = version;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.antiHijacking = antiHijacking;
    }
}
