/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain player that opens media without
 * decoding it. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Content with an ad before it: the loader plays its ad, then the content plays.
 */
public final class AdsMediaSource extends MediaSource {
    private final MediaSource contentMediaSource;
    private final DefaultDataSourceFactory dataSourceFactory;
    private final ImaAdsLoader adsLoader;
    private final PlayerView adViewProvider;

    public AdsMediaSource(MediaSource contentMediaSource, DefaultDataSourceFactory dataSourceFactory,
                          ImaAdsLoader adsLoader, PlayerView adViewProvider) {
        this.contentMediaSource = contentMediaSource;
        this.dataSourceFactory = dataSourceFactory;
        this.adsLoader = adsLoader;
        this.adViewProvider = adViewProvider;
    }

    @Override
    public void play(SimpleExoPlayer player, MediaSource eventSource) {
        // The content plays only from the callback handed to the loader, so unlike ExoPlayer there
        // are no mid- or post-roll ads.
        adsLoader.playAd(player, dataSourceFactory, adViewProvider, eventSource,
                () -> contentMediaSource.play(player, eventSource));
    }
}
