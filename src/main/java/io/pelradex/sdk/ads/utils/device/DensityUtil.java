/*
 * Converts dp to pixels by scaling with the display density and rounding to the nearest pixel; for
 * example, 50 dp at density 1.5 gives 75.
 */
package io.pelradex.sdk.ads.utils.device;

import android.content.Context;

public class DensityUtil {

    /**
     * Converts density-independent pixels to pixels on the context's display.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
