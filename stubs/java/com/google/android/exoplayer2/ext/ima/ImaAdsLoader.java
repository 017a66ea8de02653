/*
 * Stand-in for ExoPlayer 2's IMA extension (an ad SDK that no registry here serves): it plays the
 * one linear ad of a VAST response. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the MediaFile of its VAST response over the ad's Duration, telling the ad's events to
 * its listener while a player is set.
 */
public final class ImaAdsLoader {
    private static final Pattern MEDIA_FILE =
            Pattern.compile("<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)");
    private static final Pattern DURATION =
            Pattern.compile("<Duration>\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)\\s*</Duration>");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdEvent.AdEventListener adEventListener;
    private final String adsResponse;
    private Player player;

    private ImaAdsLoader(AdEvent.AdEventListener adEventListener, String adsResponse) {
        this.adEventListener = adEventListener;
        this.adsResponse = adsResponse;
    }

    public static final class Builder {
        private AdEvent.AdEventListener adEventListener;

        public Builder(Context context) { }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public ImaAdsLoader buildForAdsResponse(String adsResponse) {
            return new ImaAdsLoader(adEventListener, adsResponse);
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        player = null;
    }

    /**
     * Plays the ad, then runs onAdsDone. A response with no media, or media that can't be opened,
     * is a load error for eventSource's listeners. A tap on the view while the ad plays is a
     * click.
     */
    public void playAd(SimpleExoPlayer player, DefaultDataSourceFactory dataSourceFactory, PlayerView view,
                       MediaSource eventSource, Runnable onAdsDone) {
        Matcher mediaFile = MEDIA_FILE.matcher(adsResponse);
        if (!mediaFile.find()) {
            eventSource.dispatchLoadError(null, new IOException("The VAST response has no MediaFile"));
            return;
        }
        Matcher duration = DURATION.matcher(adsResponse);
        // Event times come from the response's Duration rather than from playback as in IMA:
        // 00:00:10 gives 10000 ms with the third quartile at 7500 ms, and no Duration gives 0, so
        // all events come at once.
        long durationMs = !duration.find() ? 0 : (long) (1000 * (Integer.parseInt(duration.group(1)) * 3600
                + Integer.parseInt(duration.group(2)) * 60 + Double.parseDouble(duration.group(3))));
        player.load(dataSourceFactory, Uri.parse(mediaFile.group(1)), eventSource, () -> {
            view.setOnClickListener(v -> send(AdEventType.CLICKED));
            // Only these events are sent; IMA also sends others, such as FIRST_QUARTILE and
            // MIDPOINT.
            send(AdEventType.STARTED);
            handler.postDelayed(() -> send(AdEventType.THIRD_QUARTILE), durationMs * 3 / 4);
            handler.postDelayed(() -> {
                view.setOnClickListener(null);
                send(AdEventType.ALL_ADS_COMPLETED);
                onAdsDone.run();
            }, durationMs);
        });
    }

    private void send(AdEventType type) {
        if (player != null && adEventListener != null) {
            adEventListener.onAdEvent(() -> type);
        }
    }
}
