/*
 * Runs the SDK as an app would, against a local ad server, printing every listener callback
 * instead of asserting on it: a banner, an image interstitial closed once its close button shows,
 * a rewarded VAST ad left to run until its activity finishes, and a load for a placement with no
 * ad. Each step waits with await before the next, and the waits for timed UI move the main
 * looper's clock on 1 s per try, since delayed steps run only when it moves.
 */
package io.pelradex.sdk.ads.example;

import static io.pelradex.sdk.ads.SdkTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.R;
import io.pelradex.sdk.ads.core.banner.BannerAd;
import io.pelradex.sdk.ads.core.banner.BannerAdListener;
import io.pelradex.sdk.ads.core.banner.BannerAdPosition;
import io.pelradex.sdk.ads.core.banner.BannerAdSize;
import io.pelradex.sdk.ads.core.base.BaseAdListener;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAd;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAdListener;
import io.pelradex.sdk.ads.core.ui.PelradexAdsActivity;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalAdServer;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import io.pelradex.sdk.ads.utils.settings.Settings;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: the app's part of hosting the SDK, with Robolectric as the host. It is not one of
 * the tests (surefire's default includes leave it out); the README's example command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        // The server is closed when run ends, even if a wait fails.
        try (ImproveDigitalAdServer server = new ImproveDigitalAdServer()) {
            server.trust();
            // The request URL is a static field, so pointing it at the local server lasts past
            // this method.
            ImproveDigitalRequest.serverUrl = server.adUrl();
            // Picasso's provider is set up by hand so Picasso has the app context before an image
            // ad loads.
            Robolectric.setupContentProvider(PicassoProvider.class);

            // A bare Activity is the host; the ad activities are started from it.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Settings settings = new Settings();
            settings.setDebugModeEnabled(true);
            // The SDK is initialized, with debug mode on, before any ad is created.
            PelradexAds.getInstance().initialize(activity, settings);

            BannerAd banner = new BannerAd(activity, "image");
            banner.load(BannerAdSize.BANNER_320x50, BannerAdPosition.BOTTOM, printing(BannerAdListener.class, "banner"));
            await(() -> assertTrue(banner.isLoaded()));

            InterstitialAd interstitial = new InterstitialAd(activity, "image");
            interstitial.load(printing(BaseAdListener.class, "interstitial"));
            // Listeners here only print, so the waits poll the ad's own state instead.
            await(() -> assertNotNull(interstitial.getAdData()));
            interstitial.show();
            PelradexAdsActivity interstitialActivity = startShownActivity(activity);
            View closeButton = interstitialActivity.findViewById(R.id.staticImageCloseButton);
            await(() -> {
                // Each try of the wait moves the clock on 1 s, so the close button's delay passes
                // while waiting.
                runFor(Duration.ofSeconds(1));
                assertEquals(View.VISIBLE, closeButton.getVisibility());
            });
            closeButton.performClick();

            RewardedVideoAd rewarded = new RewardedVideoAd(activity, "vast");
            rewarded.load(printing(RewardedVideoAdListener.class, "rewarded"));
            await(() -> assertNotNull(rewarded.getAdData()));
            rewarded.show();
            PelradexAdsActivity rewardedActivity = startShownActivity(activity);
            await(() -> {
                // The rewarded activity finishes by itself once the video has run; the clock moves
                // 1 s per try until then.
                runFor(Duration.ofSeconds(1));
                assertTrue(rewardedActivity.isFinishing());
            });

            BaseAdListener emptyListener = printing(BaseAdListener.class, "empty placement");
            new InterstitialAd(activity, "none").load(emptyListener);
            // Any callback ends the wait, whichever one the empty placement gets.
            await(() -> assertFalse(mockingDetails(emptyListener).getInvocations().isEmpty()));
        }
    }

    /**
     * A listener that prints each callback as it comes, with what it carries.
     */
    private static <T> T printing(Class<T> listenerClass, String name) {
        // Every call is answered by printing its method and arguments and returning null, which
        // suits void callbacks.
        return mock(listenerClass, invocation -> {
            System.out.println(name + ": " + invocation.getMethod().getName()
                    + Arrays.toString(invocation.getArguments()));
            return null;
        });
    }

    /**
     * Lets the app's main thread run while its clock moves on by the duration.
     */
    private static void runFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static PelradexAdsActivity startShownActivity(Activity activity) {
        // getNextStartedActivity consumes the intent, so each call takes the one from the latest
        // show().
        return Robolectric.buildActivity(PelradexAdsActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
    }
}
