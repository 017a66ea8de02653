/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain player that opens media without
 * decoding it. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

import java.io.IOException;

/**
 * Only three of ExoPlayer's callbacks exist here.
 */
public interface AnalyticsListener {

    /**
     * When an event happened; the stand-in keeps no playback clock.
     */
    final class EventTime { }

    default void onPlayerError(EventTime eventTime, ExoPlaybackException error) { }

    default void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) { }

    default void onPlaybackStateChanged(EventTime eventTime, int state) { }
}
