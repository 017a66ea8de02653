/*
 * Shows one full-screen ad that was loaded elsewhere and handed over through static setters before
 * launch. The intent extras give the ad kind and provider: onCreate checks them, then picks a
 * renderer by the ad data's type, one of static image, HTML, progressive video or VAST. VAST
 * playback is only flagged in onCreate and built later in onStart or onResume, then torn down in
 * onStop or onPause, depending on API level. Every renderer reports display, click, close, failure
 * and reward through the listener of the ad being shown, and each path ends by finishing the
 * activity. onDestroy clears the static ads and releases the players.
 */
package io.pelradex.sdk.ads.core.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.R;
import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.base.BaseAdListener;
import io.pelradex.sdk.ads.core.base.web.AdWebChromeClient;
import io.pelradex.sdk.ads.core.base.web.AdWebView;
import io.pelradex.sdk.ads.core.base.web.AdWebViewClient;
import io.pelradex.sdk.ads.core.base.web.AdWebViewPreparer;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAd;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAdListener;
import io.pelradex.sdk.ads.core.tracking.TrackingRequest;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;

import java.io.File;
import java.io.IOException;

/**
 * Before starting this activity, a caller must pass the ad through setInterstitialAd or
 * setRewardedVideoAd, because onDestroy sets both back to null.
 */
public class PelradexAdsActivity extends Activity {
    /**
     * Read from the "adType" extra; onCreate and the renderers only act on "interstitial" and
     * "rewardedVideo".
     */
    private String adType;
    /**
     * Self reference used inside anonymous listeners to finish the activity or start other
     * activities.
     */
    private PelradexAdsActivity activity;

    /**
     * Static, so the ad object outlives the intent that launches the activity; it is shared by all
     * instances and reset in onDestroy.
     */
    private static InterstitialAd interstitialAd;
    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Bound to the main looper, so delayed close-button reveals and VAST media source events run
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recent close-button reveal so that onDestroy can cancel it; each ad path
     * schedules at most one.
     */
    private Runnable runnable;
    /**
     * Parsed from the "provider" extra; it picks the label, link and icon of the privacy badge.
     */
    private AdProvider provider;
    /**
     * Taken from the ad data and sent once as a TrackingRequest when the ad first counts as
     * displayed, if it is not null.
     */
    private String burl;

    //--------Static Image Ad Variables--------
    private RelativeLayout staticImageLayout;
    private ImageView staticImageView;
    private ImageButton staticImageCloseButton;
    //^^^^^^^^Static Image Ad Variables^^^^^^^^

    //--------HTML Ad Variables--------
    private RelativeLayout htmlLayout;
    private AdWebView adWebView;
    private ImageButton htmlCloseButton;
    //^^^^^^^^HTML Ad Variables^^^^^^^^

    //--------VAST Ad Variables--------
    private RelativeLayout vastLayout;
    private PlayerView vastPlayer;
    private SimpleExoPlayer simpleVastPlayer;
    private ImaAdsLoader adsLoader;
    /**
     * Raw VAST response from the ad data, passed directly to the IMA loader rather than fetched
     * from a tag URL.
     */
    private String vastContent;
    /**
     * Set in onCreate for VAST ads; renderVastPlayer and releaseVastPlayer return early without
     * it, and onDestroy clears it.
     */
    private boolean shouldRenderVAST;
    /**
     * Becomes true at the third quartile; a rewarded VAST ad pays out only if this was reached
     * before all ads completed.
     */
    private boolean shouldGiveReward;
    //^^^^^^^^VAST Ad Variables^^^^^^^^

    //--------Video Ad Variables--------
    private RelativeLayout videoLayout;
    private PlayerView videoPlayer;
    private SimpleExoPlayer simpleVideoPlayer;
    private Button videoPlayerClickButton;
    private ImageButton videoCloseButton;
    /**
     * Set just before renderVideo, which returns at once without it.
     */
    private boolean shouldRenderVideo;
    /**
     * Keeps onAdDisplayed and the tracking request to one call, since the player can become ready
     * again after buffering or a pause.
     */
    private boolean videoDisplayed;
    /**
     * Kept in a field so onDestroy can unregister it from the shared proxy.
     */
    private CacheListener videoPlayerCacheListener;
    //^^^^^^^^Video Ad Variables^^^^^^^^

    //--------Privacy Policy Variables--------
    private RelativeLayout privacyPolicy;
    private ImageView privacyPolicyImage;
    private TextView privacyPolicyText;
    //^^^^^^^^Privacy Policy Variables^^^^^^^^

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds every ad container; each one is shown only by its own renderer.
        setContentView(R.layout.activity_pelradex_ads);
        try {
            // The slide transition is cosmetic, so a failure here must not stop the ad.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } catch (Exception ignore) {} //No need to handle this error

        activity = this;

        // verifyActivityParameters fills adType and provider, which configurePrivacyPolicy and the
        // switch below rely on.
        if(!verifyActivityParameters(getIntent().getExtras())) {
            LoggingUtilAds.e("Activity parameters are null when showing ad");
            activity.finish();
            return;
        }

        //--------Initialize views---------
        staticImageLayout = findViewById(R.id.staticImageLayout);
        staticImageView = findViewById(R.id.staticImageView);
        staticImageCloseButton = findViewById(R.id.staticImageCloseButton);

        htmlLayout = findViewById(R.id.htmlLayout);
        adWebView = findViewById(R.id.htmlWebView);
        htmlCloseButton = findViewById(R.id.htmlCloseButton);

        vastLayout = findViewById(R.id.vastLayout);
        vastPlayer = findViewById(R.id.vastPlayer);

        videoLayout = findViewById(R.id.videoLayout);
        videoPlayer = findViewById(R.id.videoPlayer);
        videoPlayerClickButton = findViewById(R.id.videoPlayerClickButton);
        videoCloseButton = findViewById(R.id.videoCloseButton);

        privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicyImage = findViewById(R.id.privacyPolicyImage);
        privacyPolicyText = findViewById(R.id.privacyPolicyText);
        //^^^^^^^^Initialize views^^^^^^^^

        configurePrivacyPolicy();

        // Each branch reads the static ad, stores its burl and dispatches on the ad data type. A
        // rewarded ad only accepts "video" or "vast", and any other type is reported to the
        // listener as InvalidResponse before finishing.
        switch (adType) {
            case "interstitial":
                if(interstitialAd == null) {
                    LoggingUtilAds.e("Interstitial ad is null when showing ad");
                    activity.finish();
                    return;
                }
                AdData adData = interstitialAd.getAdData();
                burl = adData.getBurl();

                switch (adData.getType()) {
                    case "image":
                        renderStaticImage(adData);
                        break;
                    case "html":
                        renderHTML(adData);
                        break;
                    case "video":
                        shouldRenderVideo = true;
                        renderVideo(adData);
                        break;
                    case "vast":
                        vastContent = adData.getAdm();
                        // Nothing is attached to vastLayout here; it stays hidden until
                        // renderVastPlayer makes it visible.
                        shouldRenderVAST = true; // actual rendering is done in onStart or onResume, depending on the API level
                        break;
                    default:
                        // Report this as a load failure, because the ad data type has no renderer.
                        interstitialAd.getAdListener().onAdFailedToLoad(ErrorCodes.InvalidResponse);
                        activity.finish();
                        return;
                }
                break;
            case "rewardedVideo":
                if(rewardedVideoAd == null) {
                    LoggingUtilAds.e("Rewarded Video ad is null when showing ad");
                    activity.finish();
                    return;
                }
                AdData videoAdData = rewardedVideoAd.getAdData();
                burl = videoAdData.getBurl();

                switch (videoAdData.getType()) {
                    case "video":
                        shouldRenderVideo = true;
                        renderVideo(videoAdData);
                        break;
                    case "vast":
                        vastContent = videoAdData.getAdm();
                        shouldRenderVAST = true; // actual rendering is done in onStart or onResume, depending on the API level
                        break;
                    default:
                        rewardedVideoAd.getAdListener().onAdFailedToLoad(ErrorCodes.InvalidResponse);
                        activity.finish();
                        return;
                }
                break;
        }
    }

    /**
     * Shows an interstitial image. A click opens the click URL, the close button appears after a
     * delay, and loading the image marks the ad as displayed. Only interstitial ads reach this
     * path, so it uses interstitialAd directly.
     */
    private void renderStaticImage(AdData adData) {
        staticImageLayout.setVisibility(View.VISIBLE);

        runnable = new Runnable() {
            @Override
            public void run() {
                staticImageCloseButton.setVisibility(View.VISIBLE);
            }
        };
        // 5000 ms, so the close button appears five seconds after rendering starts.
        handler.postDelayed(runnable, 5000);

        staticImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    interstitialAd.getAdListener().onAdClicked();
                    // A missing click URL or no app to handle the link is only printed, and the ad
                    // stays open.
                    Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getClickUrl()));
                    activity.startActivity(openURL);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // The adm field holds the image URI here. Display and tracking happen only after Picasso
        // finishes, and a failed download reports AssetDownload and closes the ad.
        Picasso.get().load(Uri.parse(adData.getAdm())).into(staticImageView, new Callback() {
            @Override
            public void onSuccess() {
                interstitialAd.getAdListener().onAdDisplayed();

                if (burl != null) {
                    new TrackingRequest(activity, burl).send();
                }
            }

            @Override
            public void onError(Exception e) {
                interstitialAd.getAdListener().onAdFailedToDisplay(ErrorCodes.AssetDownload);
                activity.finish();
            }
        });

        staticImageCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd.getAdListener().onAdClosed();
                activity.finish();
            }
        });
    }

    /**
     * Shows an interstitial made of HTML markup in the ad web view. The close button appears after
     * the same five-second delay as the other formats.
     */
    private void renderHTML(AdData adData) {
        htmlLayout.setVisibility(View.VISIBLE);
        // The adm markup is passed through AdWebViewPreparer first, and the prepared string is
        // what gets loaded.
        String finalHTML = AdWebViewPreparer.prepareWebViewUrl(adData.getAdm());
        // The client receives the interstitial ad and the activity, so events from the page can be
        // routed to its listener.
        adWebView.setWebViewClient(new AdWebViewClient(activity, false, interstitialAd, null));
        adWebView.setWebChromeClient(new AdWebChromeClient());
        adWebView.setHorizontalScrollBarEnabled(false);
        adWebView.setVerticalScrollBarEnabled(false);
        // Because the markup is loaded as data with a fixed https base URL, relative links and the
        // page origin resolve against that host.
        adWebView.loadDataWithBaseURL("https://ad.360yield.com/",
                finalHTML, "text/html", "UTF-8", null);

        runnable = new Runnable() {
            @Override
            public void run() {
                htmlCloseButton.setVisibility(View.VISIBLE);
            }
        };
        handler.postDelayed(runnable, 5000);

        htmlCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd.getAdListener().onAdClosed();
                activity.finish();
            }
        });
    }

    /**
     * Plays a progressive video ad through the shared caching proxy. The close button appears
     * after five seconds, and the player listener marks the ad as displayed on the first ready
     * state. Reaching the end grants the reward if the listener is a rewarded one, then closes the
     * ad.
     */
    private void renderVideo(final AdData adData) {
        if (!shouldRenderVideo) {
            return;
        }

        videoLayout.setVisibility(View.VISIBLE);

        runnable = new Runnable() {
            @Override
            public void run() {
                videoCloseButton.setVisibility(View.VISIBLE);
            }
        };
        handler.postDelayed(runnable, 5000);

        //Get listener from current loaded ads ad data
        BaseAdListener adListener = null;
        // The listener comes from whichever static ad matches adType. If none is found, the method
        // returns with the layout visible and no player built.
        switch (adType) {
            case "interstitial":
                if (interstitialAd != null) {
                    adListener = interstitialAd.getAdListener();
                }
                break;
            case "rewardedVideo":
                if (rewardedVideoAd != null) {
                    adListener = rewardedVideoAd.getAdListener();
                }
                break;
        }
        if (adListener == null) {
            return;
        }
        final BaseAdListener finalAdListener = adListener;
        videoPlayer.setUseController(false);
        // Playing through the proxy URL serves the file from the disk cache when it is already
        // there, and fills the cache otherwise.
        HttpProxyCacheServer proxy = PelradexAds.getInstance().getProxy();

        videoPlayerCacheListener = new CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                // noop
            }
        };

        // The listener is registered only so that onDestroy has something to unregister; its
        // callback does nothing.
        proxy.registerCacheListener(videoPlayerCacheListener, adData.getAdm());
        String proxyUrl = proxy.getProxyUrl(adData.getAdm());

        //Create player
        simpleVideoPlayer = new SimpleExoPlayer.Builder(activity).build();
        // Player and load errors report a display failure but do not finish the activity, so the
        // close button is the way out.
        simpleVideoPlayer.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
                finalAdListener.onAdFailedToDisplay(ErrorCodes.PlayerError);
            }

            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                finalAdListener.onAdFailedToDisplay(ErrorCodes.AssetDownload);
            }

            @Override
            public void onPlaybackStateChanged(EventTime eventTime, int state) {
                // The video counts as displayed the first time it is ready to play, as an image
                // does once it has loaded.
                if (state == Player.STATE_READY && !videoDisplayed) {
                    videoDisplayed = true;
                    finalAdListener.onAdDisplayed();

                    if (burl != null) {
                        new TrackingRequest(activity, burl).send();
                    }
                }
                // Reaching the end of the video closes the ad the same way as the close button
                // does, and a video watched to its end earns the reward.
                if (state == Player.STATE_ENDED) {
                    if (finalAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) finalAdListener).onAdRewardEarned();
                    }
                    finalAdListener.onAdClosed();
                    activity.finish();
                }
            }
        });

        videoPlayer.setPlayer(simpleVideoPlayer);

        // Builds a progressive source for the proxy URL, with a user agent string taken from the
        // app and the given label.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                this, Util.getUserAgent(this, "PelradexAdsInfo"));
        MediaSource videoSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(proxyUrl));

        // The transparent click button opens the click URL. onAdClicked fires only after
        // startActivity succeeds, unlike in the image ad, where it fires first.
        videoPlayerClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getClickUrl()));
                    activity.startActivity(openURL);
                    finalAdListener.onAdClicked();
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        videoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAdListener.onAdClosed();
                activity.finish();
            }
        });

        //Start player
        simpleVideoPlayer.prepare(videoSource);
        simpleVideoPlayer.setPlayWhenReady(true);
    }

    /**
     * Builds the IMA loader from the stored VAST response and wraps a bundled placeholder content
     * file in an AdsMediaSource, so that IMA plays the ad ahead of it. Ad events drive display,
     * click, reward and close. Called from onStart or onResume and returns early for non-VAST ads,
     * so it runs again after each releaseVastPlayer.
     */
    private void renderVastPlayer() {
        if (!shouldRenderVAST) {
            return;
        }

        BaseAdListener adListener = null;
        switch (adType) {
            case "interstitial":
                if (interstitialAd != null) {
                    adListener = interstitialAd.getAdListener();
                }
                break;
            case "rewardedVideo":
                if (rewardedVideoAd != null) {
                    adListener = rewardedVideoAd.getAdListener();
                }
                break;
        }
        if (adListener == null) {
            return;
        }

        final BaseAdListener finalAdListener = adListener;

        // An ad data entry of type "vast" without adm ends here as EmptyAdData.
        if (vastContent == null) {
            finalAdListener.onAdFailedToDisplay(ErrorCodes.EmptyAdData);
            activity.finish();
            return;
        }

        try {
            ImaAdsLoader.Builder builder = new ImaAdsLoader.Builder(activity);
            builder.setAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    switch (adEvent.getType()) {
                        // STARTED counts as displayed and sends burl tracking once per start
                        // event.
                        case STARTED:
                            finalAdListener.onAdDisplayed();

                            if (burl != null) {
                                new TrackingRequest(activity, burl).send();
                            }
                            break;
                        case THIRD_QUARTILE:
                            shouldGiveReward = true;
                            break;
                        // Completion hides the player view and, for rewarded ads past the third
                        // quartile, grants the reward before closing. Example: quitting at 60%
                        // never reached THIRD_QUARTILE, so no reward is given.
                        case ALL_ADS_COMPLETED:
                            vastPlayer.setVisibility(View.INVISIBLE);
                            if (shouldGiveReward && finalAdListener instanceof RewardedVideoAdListener) {
                                ((RewardedVideoAdListener) finalAdListener).onAdRewardEarned();
                            }
                            finalAdListener.onAdClosed();
                            activity.finish();
                            break;
                        case CLICKED:
                            finalAdListener.onAdClicked();
                            break;
                    }
                }
            });

            // The loader is created from the response string itself; the ads request comes from
            // this, not from the content source.
            adsLoader = builder.buildForAdsResponse(vastContent);
            vastLayout.setVisibility(View.VISIBLE);

            vastPlayer.setUseController(false);

            simpleVastPlayer = new SimpleExoPlayer.Builder(this).build();
            vastPlayer.setPlayer(simpleVastPlayer);
            adsLoader.setPlayer(simpleVastPlayer);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                    this, Util.getUserAgent(this, "PelradexAdsInfo"));

            // The placeholder asset only gives AdsMediaSource a content timeline; the ad is what
            // the user sees.
            MediaSource contentSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(Uri.parse("asset:///placeholder.mp4"));
            MediaSource mediaSource =
                    new AdsMediaSource(contentSource, dataSourceFactory, adsLoader, vastPlayer);

            // The handler delivers load errors on the main thread, where the ad is reported as
            // PlayerError and closed.
            mediaSource.addEventListener(handler, new MediaSourceEventListener() {
                @Override
                public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                    finalAdListener.onAdFailedToDisplay(ErrorCodes.PlayerError);
                    activity.finish();
                }
            });
            simpleVastPlayer.prepare(mediaSource);
            simpleVastPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
            finalAdListener.onAdFailedToDisplay(ErrorCodes.EmptyAdData);
            activity.finish();
        }
    }

    /**
     * Returns true only when extras exist and carry an "adType". It also parses the provider,
     * which defaults to "PELRADEX" when the extra is absent.
     */
    private boolean verifyActivityParameters(Bundle extras) {
        if (extras != null) {
            adType = extras.getString("adType", null);
            // valueOf needs an exact constant name; a name that matches no constant throws
            // IllegalArgumentException here.
            provider = AdProvider.valueOf(extras.getString("provider", "PELRADEX"));

            // Without an ad kind, the failure goes to the interstitial listener if that ad is set,
            // otherwise to the rewarded one, and to neither if both are null.
            if (adType == null) {
                if (interstitialAd != null) {
                    interstitialAd.getAdListener().onAdFailedToDisplay(ErrorCodes.EmptyAdData);
                } else if (rewardedVideoAd != null) {
                    rewardedVideoAd.getAdListener().onAdFailedToDisplay(ErrorCodes.EmptyAdData);
                }
                return false;
            } else {
                return true;
            }
        }else {
            // With no extras, adType still holds whatever it had before this call; only a known
            // kind leads to a listener call.
            if (adType != null) {
                switch (adType) {
                    case "interstitial":
                        interstitialAd.getAdListener().onAdFailedToDisplay(ErrorCodes.EmptyAdData);
                        break;
                    case "rewardedVideo":
                        rewardedVideoAd.getAdListener().onAdFailedToDisplay(ErrorCodes.EmptyAdData);
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Fills the privacy badge with a label, an icon and a link chosen by provider. Tapping it
     * opens the link in another app, and a missing handler is only printed.
     */
    private void configurePrivacyPolicy() {
        String linkUrl = "https://privacy.example/business/mobile-apps-privacy-policy.html";
        String adsBy = "Ads by Pelradex";

        // Only IMPROVE_DIGITAL gets its own text, link and logo; every other provider keeps the
        // defaults and the ic_close drawable.
        switch (provider) {
            case IMPROVE_DIGITAL:
                adsBy = "Ads by Improve Digital";
                linkUrl = "https://www.improvedigital.com/privacy-policy/";
                privacyPolicyImage.setBackground(activity.getResources().getDrawable(R.drawable.ic_improve_digital));
                break;
            default: privacyPolicyImage.setBackground(activity.getResources().getDrawable(R.drawable.ic_close));
        }

        privacyPolicyText.setText(adsBy);

        final String finalLinkUrl = linkUrl;
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLinkUrl));
                    activity.startActivity(openURL);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Above API 23 the VAST player lives from onStart to onStop, so it keeps playing while the
        // activity is visible but not focused, for example in multi-window mode.
        if (Util.SDK_INT > 23) {
            renderVastPlayer();
            if (vastPlayer != null) {
                vastPlayer.onResume();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the status and navigation bars, and sticky immersive mode brings them back only
        // briefly after a swipe.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        try {
            // Locks the current orientation family and still lets the sensor flip it. Example: a
            // portrait device may turn upside down but not to landscape.
            int currentOrientation = getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // At API 23 and below the VAST player is built here. Above it, this only runs when onStart
        // left no player, and renderVastPlayer returns at once for non-VAST ads.
        if (Util.SDK_INT <= 23 || simpleVastPlayer == null) {
            renderVastPlayer();
            if (vastPlayer != null) {
                vastPlayer.onResume();
            }
        }
        // A video ad paused in onPause plays on from where it stopped.
        if (simpleVideoPlayer != null) {
            simpleVideoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A video ad waits while the activity is not in front, so it plays no sound in the
        // background and cannot reach its end unseen.
        if (simpleVideoPlayer != null) {
            simpleVideoPlayer.setPlayWhenReady(false);
        }
        // Mirrors onResume: older API levels release the VAST player whenever the activity loses
        // focus.
        if (Util.SDK_INT <= 23) {
            if (vastPlayer != null) {
                vastPlayer.onPause();
            }
            releaseVastPlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart: newer API levels keep the VAST player until the activity is no longer
        // visible.
        if (Util.SDK_INT > 23) {
            if (vastPlayer != null) {
                vastPlayer.onPause();
            }
            releaseVastPlayer();
        }
    }

    /**
     * Clears the static ads so the next launch needs fresh setters, cancels a pending close-button
     * reveal, and releases the loader, both players and the cache listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        interstitialAd = null;
        rewardedVideoAd = null;
        adType = null;
        vastContent = null;
        shouldRenderVAST = false;
        if (handler != null) {
            // removeCallbacks with the last runnable only cancels that one; if nothing was
            // scheduled it is null and nothing matches.
            handler.removeCallbacks(runnable);
        }
        if (adsLoader != null) {
            adsLoader.release();
        }
        if (simpleVastPlayer != null) {
            simpleVastPlayer.release();
        }
        if (simpleVideoPlayer != null) {
            simpleVideoPlayer.release();
        }
        if (videoPlayerCacheListener != null) {
            PelradexAds.getInstance().getProxy().unregisterCacheListener(videoPlayerCacheListener);
        }
    }

    /**
     * Detaches and releases the VAST loader and player. It only acts when a VAST player exists, so
     * calling it twice in a row does nothing the second time.
     */
    private void releaseVastPlayer() {
        // nothing to release if the VAST player was never created
        if (!shouldRenderVAST || simpleVastPlayer == null) {
            return;
        }
        // Both the loader and the view are detached before the player is released. The loader is
        // released too, as the next onStart or onResume builds a new one along with a fresh
        // player, which nulling simpleVastPlayer afterwards allows.
        adsLoader.setPlayer(null);
        adsLoader.release();
        vastPlayer.setPlayer(null);
        simpleVastPlayer.release();
        simpleVastPlayer = null;
    }

    /**
     * Must be called before the activity starts, since onCreate reads this field and finishes at
     * once if it is null.
     */
    public static void setInterstitialAd(InterstitialAd interstitialAd) {
        PelradexAdsActivity.interstitialAd = interstitialAd;
    }

    /**
     * Same contract as setInterstitialAd, for the rewarded video path.
     */
    public static void setRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        PelradexAdsActivity.rewardedVideoAd = rewardedVideoAd;
    }
}
