/*
 * Lists the fixed banner sizes in dp, which ImproveDigitalRequest sends as the width and height
 * parameters, and converts them to pixels for the view's layout through DensityUtil.
 */
package io.pelradex.sdk.ads.core.banner;

import android.content.Context;

import io.pelradex.sdk.ads.utils.device.DensityUtil;

/**
 * Standard IAB banner sizes, in dp.
 */
public enum BannerAdSize {
    BANNER_320x50(320, 50),
    MEDIUM_RECTANGLE_300x250(300, 250),
    LEADERBOARD_728x90(728, 90);

    private final int width;
    private final int height;

    BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * At density 2.0, BANNER_320x50 gives 640 by 100 pixels.
     */
    public int getWidthInPixels(Context context) {
        return DensityUtil.dpToPx(context, width);
    }

    public int getHeightInPixels(Context context) {
        return DensityUtil.dpToPx(context, height);
    }
}
