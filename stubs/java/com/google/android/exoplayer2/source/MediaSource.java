/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain player that opens media without
 * decoding it. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Media that a {@link SimpleExoPlayer} plays.
 */
public abstract class MediaSource {

    /**
     * Which period of the media an event is about; the stand-in's sources have one period.
     */
    public static final class MediaPeriodId { }

    private final Map<MediaSourceEventListener, Handler> eventListeners = new ConcurrentHashMap<>();

    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventListeners.put(eventListener, handler);
    }

    /**
     * Plays the media for the player; load errors go to eventSource's listeners.
     */
    public abstract void play(SimpleExoPlayer player, MediaSource eventSource);

    public void dispatchLoadError(Uri uri, IOException error) {
        for (Map.Entry<MediaSourceEventListener, Handler> entry : eventListeners.entrySet()) {
            // Always reports window 0, a null period id and wasCanceled false, and listeners here
            // hear only load errors.
            entry.getValue().post(() -> entry.getKey().onLoadError(
                    0, null, new LoadEventInfo(uri), new MediaLoadData(), error, false));
        }
    }
}
