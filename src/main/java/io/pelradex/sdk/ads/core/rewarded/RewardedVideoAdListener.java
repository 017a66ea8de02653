package io.pelradex.sdk.ads.core.rewarded;

import io.pelradex.sdk.ads.core.base.BaseAdListener;

/**
 * Listener of a {@link RewardedVideoAd}.
 */
public class RewardedVideoAdListener extends BaseAdListener {
    /**
     * Called when the ad was watched far enough to earn the reward, before onAdClosed.
     */
    public void onAdRewardEarned() { }
}
