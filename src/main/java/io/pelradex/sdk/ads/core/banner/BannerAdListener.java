package io.pelradex.sdk.ads.core.banner;

import io.pelradex.sdk.ads.core.base.BaseAdListener;

/**
 * Listener of a {@link BannerAd}.
 */
public class BannerAdListener extends BaseAdListener {
}
