/*
 * Tags each loaded ad with the source that served it.
 */
package io.pelradex.sdk.ads.providers;

/**
 * The provider that served an ad; it chooses the privacy link and icon shown with the ad.
 */
public enum AdProvider {
    PELRADEX,
    IMPROVE_DIGITAL
}
