/*
 * Lists the failure reasons passed to the listeners' load and display callbacks.
 */
package io.pelradex.sdk.ads.utils.error;

/**
 * Why an ad failed to load or to display, as reported to the ad listeners.
 */
public enum ErrorCodes {
    ConnectionError,
    InvalidResponse,
    NoFill,
    AssetDownload,
    PlayerError,
    EmptyAdData
}
