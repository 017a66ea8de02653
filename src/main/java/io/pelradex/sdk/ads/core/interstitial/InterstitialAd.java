/*
 * Loads a full-screen ad with no banner size. On show, after a successful load, it registers
 * itself with PelradexAdsActivity through a static setter and only then starts that activity, so
 * the setter runs before the activity exists.
 */
package io.pelradex.sdk.ads.core.interstitial;

import android.app.Activity;

import io.pelradex.sdk.ads.core.base.BaseAd;
import io.pelradex.sdk.ads.core.base.BaseAdListener;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.ui.PelradexAdsActivity;
import io.pelradex.sdk.ads.utils.values.StaticValues;

/**
 * A full-screen ad (image, html or VAST) shown in {@link PelradexAdsActivity}.
 */
public class InterstitialAd extends BaseAd<BaseAdListener> {

    public InterstitialAd(Activity activity, String placementId) {
        super(activity, placementId);
    }

    public void load(BaseAdListener adListener) {
        // A null size means that no width or height goes into the request.
        requestAd(AdType.INTERSTITIAL, null, adListener);
    }

    public void show() {
        if (canShow()) {
            PelradexAdsActivity.setInterstitialAd(this);
            startAdActivity(StaticValues.INTERSTITIAL);
        }
    }
}
