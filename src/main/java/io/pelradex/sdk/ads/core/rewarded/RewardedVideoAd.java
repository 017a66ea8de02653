/*
 * Loads a rewarded video the same way as an interstitial, with no banner size. On show it
 * registers itself through PelradexAdsActivity's rewarded setter before starting that activity
 * under the rewarded-video type.
 */
package io.pelradex.sdk.ads.core.rewarded;

import android.app.Activity;

import io.pelradex.sdk.ads.core.base.BaseAd;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.ui.PelradexAdsActivity;
import io.pelradex.sdk.ads.utils.values.StaticValues;

/**
 * A full-screen video ad that earns the user a reward when watched far enough.
 */
public class RewardedVideoAd extends BaseAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Activity activity, String placementId) {
        super(activity, placementId);
    }

    public void load(RewardedVideoAdListener adListener) {
        requestAd(AdType.REWARDED_VIDEO, null, adListener);
    }

    public void show() {
        // When no load has succeeded, canShow reports EmptyAdData to the listener and nothing is
        // started.
        if (canShow()) {
            PelradexAdsActivity.setRewardedVideoAd(this);
            startAdActivity(StaticValues.REWARDED_VIDEO);
        }
    }
}
