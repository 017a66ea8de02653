/*
 * Shared string constants: the first group matches the response "type" values parsed by
 * ImproveDigitalResponse, and the second names ad formats.
 */
package io.pelradex.sdk.ads.utils.values;

public class StaticValues {

    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String HTML = "html";
    public static final String VAST = "vast";
    public static final String ERROR = "error";

    public static final String BANNER = "banner";
    public static final String INTERSTITIAL = "interstitial";
    public static final String REWARDED_VIDEO = "rewardedVideo";

}
