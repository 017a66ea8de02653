/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain player that opens media without
 * decoding it. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads each media of its source whole, off the main thread, then is ready and counts it as
 * played; the outcome is told on the main thread.
 */
public class SimpleExoPlayer implements Player {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SimpleExoPlayer loader");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private boolean mediaEnded;
    private boolean released;

    public static final class Builder {
        /**
         * The context is ignored, unlike ExoPlayer's builder, which uses it to build the player.
         */
        public Builder(Context context) { }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        mediaSource.play(this, mediaSource);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        endIfPlayed();
    }

    public void release() {
        // Only a flag is set: a load already running keeps reading and its result is dropped,
        // while ExoPlayer's release frees the player's resources.
        released = true;
    }

    /**
     * Opens the media at uri and reads it to its end, then runs onPlayed. Media that can't be
     * opened is a load error for the analytics listeners and for eventSource's listeners.
     */
    public void load(DefaultDataSourceFactory factory, Uri uri, MediaSource eventSource, Runnable onPlayed) {
        if (released) {
            return;
        }
        LOADER.execute(() -> {
            try (InputStream media = factory.open(uri)) {
                byte[] buffer = new byte[8192];
                // The media is read to its end without decoding, so it is ready and counted as
                // played at once, not after its play time as in ExoPlayer.
                while (media.read(buffer) != -1) { }
                handler.post(() -> {
                    if (!released) {
                        tellState(STATE_READY);
                        onPlayed.run();
                    }
                });
            } catch (IOException e) {
                handler.post(() -> {
                    if (released) {
                        return;
                    }
                    for (AnalyticsListener listener : analyticsListeners) {
                        listener.onLoadError(new AnalyticsListener.EventTime(), new LoadEventInfo(uri), new MediaLoadData(), e, false);
                    }
                    eventSource.dispatchLoadError(uri, e);
                });
            }
        });
    }

    /**
     * The source's last media has played: the player ends once it may play.
     */
    public void mediaEnded() {
        mediaEnded = true;
        endIfPlayed();
    }

    private void endIfPlayed() {
        if (playWhenReady && mediaEnded && !released) {
            mediaEnded = false;
            tellState(STATE_ENDED);
        }
    }

    private void tellState(int state) {
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlaybackStateChanged(new AnalyticsListener.EventTime(), state);
        }
    }
}
