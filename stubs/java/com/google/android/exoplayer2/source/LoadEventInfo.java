/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain player that opens media without
 * decoding it. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * The media that a load was for.
 */
public final class LoadEventInfo {
    /**
     * Holds only uri here, while ExoPlayer's class also carries dataSpec and timings.
     */
    public final Uri uri;

    public LoadEventInfo(Uri uri) {
        this.uri = uri;
    }
}
