/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain player that opens media without
 * decoding it. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    /**
     * The API level of the running Android.
     */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static String getUserAgent(Context context, String applicationName) {
        // Leaves out the app and ExoPlayer versions that ExoPlayer's agent carries.
        return applicationName + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
