/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain player that opens media without
 * decoding it. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;

import java.io.IOException;

public interface MediaSourceEventListener {

    /**
     * Only onLoadError here; ExoPlayer also has onLoadStarted and onLoadCompleted.
     */
    default void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) { }
}
