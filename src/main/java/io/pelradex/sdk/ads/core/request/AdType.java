/*
 * Names each ad format and carries the string that ImproveDigitalRequest puts in the format query
 * parameter; the tests show BANNER sent as banner.
 */
package io.pelradex.sdk.ads.core.request;

import io.pelradex.sdk.ads.utils.values.StaticValues;

/**
 * The ad formats, each with the format name that the ad request carries.
 */
public enum AdType {
    BANNER(StaticValues.BANNER),
    INTERSTITIAL(StaticValues.INTERSTITIAL),
    REWARDED_VIDEO(StaticValues.REWARDED_VIDEO);

    private final String format;

    AdType(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
