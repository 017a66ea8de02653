/*
 * Maps a WebView's page events onto one ad. A finished page marks a banner loaded, or counts an
 * interstitial as displayed and fires its billing URL. A main-frame error fails the banner's load
 * or the interstitial's display. Any navigation is reported as a click and handed to an outside
 * activity. Only the ad that matches isBanner is used, so the other may be null.
 */
package io.pelradex.sdk.ads.core.base.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.pelradex.sdk.ads.core.banner.BannerAd;
import io.pelradex.sdk.ads.core.base.BaseAdListener;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.core.tracking.TrackingRequest;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;

/**
 * Reports an html creative's life to its ad: a banner's when isBanner is set, else an
 * interstitial's.
 */
public class AdWebViewClient extends WebViewClient {
    private final Activity activity;
    private final boolean isBanner;
    private final InterstitialAd interstitialAd;
    private final BannerAd bannerAd;

    public AdWebViewClient(Activity activity, boolean isBanner, InterstitialAd interstitialAd, BannerAd bannerAd) {
        this.activity = activity;
        this.isBanner = isBanner;
        this.interstitialAd = interstitialAd;
        this.bannerAd = bannerAd;
    }

    private BaseAdListener getAdListener() {
        // Picks the listener of whichever ad this client serves; the other ad field is never read
        // here.
        return isBanner ? bannerAd.getAdListener() : interstitialAd.getAdListener();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (isBanner) {
            // Loading and loaded are updated before onAdLoaded, so a listener that queries the ad
            // from that callback sees the new state.
            bannerAd.setLoading(false);
            bannerAd.setLoaded(true);
            bannerAd.getAdListener().onAdLoaded();
        } else {
            interstitialAd.getAdListener().onAdDisplayed();
            String burl = interstitialAd.getAdData().getBurl();
            // When the response has no burl, the tracking hit is simply skipped.
            if (burl != null) {
                new TrackingRequest(activity, burl).send();
            }
        }
    }

    /**
     * A link opened in the ad counts as a click and opens in the browser, not inside the ad.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        getAdListener().onAdClicked();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returning true keeps the WebView from loading the link itself, even when no app could
        // open it and the exception was caught.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failures of resources inside the page, such as an image or a script, are ignored; only
        // the page itself failing counts.
        if (!request.isForMainFrame()) {
            return;
        }
        if (isBanner) {
            bannerAd.setLoading(false);
            bannerAd.getAdListener().onAdFailedToLoad(ErrorCodes.AssetDownload);
        } else {
            interstitialAd.getAdListener().onAdFailedToDisplay(ErrorCodes.AssetDownload);
            activity.finish();
        }
    }
}
