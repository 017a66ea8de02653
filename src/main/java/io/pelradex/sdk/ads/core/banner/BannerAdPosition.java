/*
 * Chooses whether the banner view is pinned to the top or to the bottom.
 */
package io.pelradex.sdk.ads.core.banner;

/**
 * Where a banner is pinned on the activity's screen.
 */
public enum BannerAdPosition {
    TOP,
    BOTTOM
}
