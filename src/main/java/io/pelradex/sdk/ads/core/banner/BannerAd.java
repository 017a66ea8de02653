/*
 * Loads a banner through the shared request path. When its creative arrives, it adds one
 * BannerAdView over the activity's content and hands it the creative with the chosen size and
 * position. loading is set on load and cleared here when the request fails. For html creatives,
 * AdWebViewClient clears loading and sets loaded through the public setters, so loaded stays false
 * until the view side reports.
 */
package io.pelradex.sdk.ads.core.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import io.pelradex.sdk.ads.core.base.BaseAd;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;

/**
 * A banner pinned to the top or the bottom of the activity's content.
 */
public class BannerAd extends BaseAd<BannerAdListener> {
    private BannerAdView bannerAdView;
    private BannerAdSize adSize;
    private BannerAdPosition adPosition;
    /**
     * True from load until the request fails or the view side reports an outcome through
     * setLoading.
     */
    private boolean loading;
    private boolean loaded;

    public BannerAd(Activity activity, String placementId) {
        super(activity, placementId);
    }

    public void load(BannerAdSize adSize, BannerAdPosition adPosition, BannerAdListener adListener) {
        this.adSize = adSize;
        this.adPosition = adPosition;
        setLoading(true);
        requestAd(AdType.BANNER, adSize, adListener);
    }

    /**
     * Adds the banner's view to the activity's content once, then shows the ad in it.
     */
    @Override
    protected void onAdDataLoaded() {
        // A second successful load reuses the view added earlier, so one BannerAd never puts two
        // banners into the content.
        if (bannerAdView == null) {
            bannerAdView = new BannerAdView(activity);
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(bannerAdView);
        }
        bannerAdView.loadAd(this, adSize, adPosition, adListener);
    }

    @Override
    protected void onAdFailedToLoad(ErrorCodes errorCode) {
        setLoading(false);
        // Loading is cleared before the listener hears of the failure, so a listener that checks
        // isLoading already sees false.
        super.onAdFailedToLoad(errorCode);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
