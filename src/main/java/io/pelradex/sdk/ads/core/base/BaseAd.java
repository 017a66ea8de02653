/*
 * Shares the load path of every format. requestAd records the listener, fails at once with
 * ConnectionError when there is no internet, and otherwise sends one ImproveDigitalRequest whose
 * body is parsed into an ImproveDigitalResponse. A valid response fills adData and provider and
 * calls onAdDataLoaded; every failure goes through onAdFailedToLoad, which subclasses override to
 * reset their own state first. The full-screen formats then call canShow and startAdActivity,
 * which rely on adData and provider having been filled by a successful load.
 */
package io.pelradex.sdk.ads.core.base;

import android.app.Activity;
import android.content.Intent;

import io.pelradex.sdk.ads.core.banner.BannerAdSize;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.RequestListener;
import io.pelradex.sdk.ads.core.ui.PelradexAdsActivity;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalResponse;
import io.pelradex.sdk.ads.utils.connectivity.ConnectivityInfo;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;

/**
 * What every ad format shares: its placement, its listener, and the load path that fills its
 * {@link AdData} from the ad server.
 */
public abstract class BaseAd<L extends BaseAdListener> {
    protected final Activity activity;
    protected final String placementId;
    protected L adListener;
    private AdData adData;
    private AdProvider provider;

    protected BaseAd(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    /**
     * Requests one ad off the main thread; the outcome reaches onAdDataLoaded or
     * onAdFailedToLoad on the main thread.
     *
     * @param adSize The banner's size, or null for a full-screen format.
     */
    protected void requestAd(final AdType adType, BannerAdSize adSize, L listener) {
        // Set before the connectivity check, so the early failure below already has a listener to
        // report to.
        adListener = listener;
        if (!ConnectivityInfo.isInternetAvailable(activity)) {
            onAdFailedToLoad(ErrorCodes.ConnectionError);
            return;
        }
        new ImproveDigitalRequest(activity, adType, placementId, adSize, new RequestListener() {
            @Override
            public void onSuccess(String body) {
                ImproveDigitalResponse response = new ImproveDigitalResponse(body, adType);
                if (response.isError()) {
                    onAdFailedToLoad(response.getError());
                    return;
                }
                // adData and provider are set only on success, so a failed load leaves whatever
                // was there before; after a first load fails, both stay null.
                adData = new AdData(response.getType(), response.getAdm(), response.getClickUrl(), response.getBurl());
                provider = AdProvider.IMPROVE_DIGITAL;
                onAdDataLoaded();
            }

            @Override
            public void onFailure(ErrorCodes errorCode) {
                onAdFailedToLoad(errorCode);
            }
        }).send();
    }

    protected void onAdDataLoaded() {
        // The default for formats with nothing to render first. BannerAd overrides this to build
        // its view instead, and its listener's onAdLoaded comes later from the view side.
        adListener.onAdLoaded();
    }

    protected void onAdFailedToLoad(ErrorCodes errorCode) {
        adListener.onAdFailedToLoad(errorCode);
    }

    /**
     * Whether a full-screen ad has loaded and can be shown; if not, reports EmptyAdData.
     */
    protected boolean canShow() {
        if (adData != null) {
            return true;
        }
        // Covers show being called before any load has set a listener.
        if (adListener != null) {
            adListener.onAdFailedToDisplay(ErrorCodes.EmptyAdData);
        }
        return false;
    }

    /**
     * Starts {@link PelradexAdsActivity} for this ad, which the caller has handed to the
     * activity's setter.
     */
    protected void startAdActivity(String adType) {
        // provider.name() needs a provider, which is set together with adData; the shown callers
        // reach this only after canShow has found adData.
        Intent intent = new Intent(activity, PelradexAdsActivity.class)
                .putExtra("adType", adType)
                .putExtra("provider", provider.name());
        activity.startActivity(intent);
    }

    public AdData getAdData() {
        return adData;
    }

    public AdProvider getProvider() {
        return provider;
    }

    public L getAdListener() {
        return adListener;
    }
}
