package io.pelradex.sdk.ads.core.base;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;

import java.io.Serializable;

/**
 * Common listener for all available ad formats. If it is needed to add specific implementations on AdFormatListener
 * it should be added on its specific class.
 */
public class BaseAdListener implements Serializable {
    /**
     * Called when the ad is fully loaded and is ready to be displayed.
     */
    public void onAdLoaded() { }
    /**
     * Called when the ad is unable to load successfully.
     */
    public void onAdFailedToLoad(ErrorCodes errorCode) { }
    /**
     * Called when the ad has been clicked.
     */
    public void onAdClicked() { }
    /**
     * Called when the ad has been displayed.
     */
    public void onAdDisplayed() { }
    /**
     * Call when the ad cannot be displayed.
     */
    public void onAdFailedToDisplay(ErrorCodes errorCode) { }
    /**
     * Called when the ad has been closed by the user.
     */
    public void onAdClosed() { }
}
