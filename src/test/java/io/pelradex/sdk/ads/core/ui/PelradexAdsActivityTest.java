/*
 * Drives the ad activity through Robolectric for each ad format: a test loads an ad from the test
 * server, lets show() send its intent, builds the activity from that intent, then checks the
 * listener callbacks, started intents and burl hits that follow. The main looper's clock moves
 * only when a test calls idleFor, so timed steps such as the close button's delay or a video's end
 * happen only then. The intent carries just the ad type and provider, while the ad object reaches
 * the activity through show() or the static setters.
 */
package io.pelradex.sdk.ads.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import io.pelradex.sdk.ads.R;
import io.pelradex.sdk.ads.SdkTestBase;
import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.base.BaseAd;
import io.pelradex.sdk.ads.core.base.BaseAdListener;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAd;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAdListener;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.values.StaticValues;

import java.time.Duration;

import org.junit.Test;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class PelradexAdsActivityTest extends SdkTestBase {

    @Test
    public void anImageInterstitialShowsClicksAndCloses() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "image");
        BaseAdListener listener = mock(BaseAdListener.class);
        // loadAndShow also asserts that show() started the ad activity with the interstitial type
        // and the provider extra.
        PelradexAdsActivity adActivity = loadAndShow(ad, () -> ad.load(listener), ad::show, StaticValues.INTERSTITIAL);

        // Display is awaited rather than verified at once, and once shown the burl path must have
        // been hit exactly once, so a repeated display would fail here.
        await(() -> verify(listener).onAdDisplayed());
        await(() -> assertEquals(1, server.hitsOf("/burl/image")));

        TextView privacyText = adActivity.findViewById(R.id.privacyPolicyText);
        assertEquals("Ads by Improve Digital", privacyText.getText().toString());
        assertNotNull(adActivity.findViewById(R.id.privacyPolicyImage).getBackground());
        // getNextStartedActivity removes the intent it returns, so this check sees only the intent
        // from the privacy click, and the next one only the ad click's.
        adActivity.findViewById(R.id.privacyPolicy).performClick();
        assertEquals("https://www.improvedigital.com/privacy-policy/",
                shadowOf(adActivity).getNextStartedActivity().getDataString());

        adActivity.findViewById(R.id.staticImageView).performClick();
        // An image tap reports onAdClicked and opens the ad's own click URL.
        verify(listener).onAdClicked();
        assertEquals(ad.getAdData().getClickUrl(), shadowOf(adActivity).getNextStartedActivity().getDataString());

        View closeButton = adActivity.findViewById(R.id.staticImageCloseButton);
        // The close button starts hidden and must show after 5 s of main-looper time; a longer
        // delay in the activity would leave it GONE here.
        assertEquals(View.GONE, closeButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, closeButton.getVisibility());
        closeButton.performClick();
        verify(listener).onAdClosed();
        assertTrue(adActivity.isFinishing());
    }

    @Test
    public void anHtmlInterstitialIsDisplayedWhenItsPageHasLoaded() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "html");
        BaseAdListener listener = mock(BaseAdListener.class);
        PelradexAdsActivity adActivity = loadAndShow(ad, () -> ad.load(listener), ad::show, StaticValues.INTERSTITIAL);

        WebView webView = adActivity.findViewById(R.id.htmlWebView);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The HTML ad goes into the WebView through loadDataWithBaseURL, with the ad's adm inside
        // the page data, and nothing counts as displayed yet.
        assertTrue(shadowWebView.getLastLoadDataWithBaseURL().data.contains(ad.getAdData().getAdm()));
        verify(listener, never()).onAdDisplayed();

        // Robolectric's WebView loads no pages, so the end of loading is simulated by calling the
        // client's onPageFinished with the same base URL.
        shadowWebView.getWebViewClient().onPageFinished(webView, shadowWebView.getLastLoadDataWithBaseURL().baseUrl);
        verify(listener).onAdDisplayed();
        await(() -> assertEquals(1, server.hitsOf("/burl/html")));
    }

    @Test
    public void anHtmlPageThatFailsToLoadCannotBeDisplayed() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "html");
        BaseAdListener listener = mock(BaseAdListener.class);
        PelradexAdsActivity adActivity = loadAndShow(ad, () -> ad.load(listener), ad::show, StaticValues.INTERSTITIAL);

        WebView webView = adActivity.findViewById(R.id.htmlWebView);
        WebResourceRequest request = mock(WebResourceRequest.class);
        // The error comes for a main-frame request; it must end in an AssetDownload display
        // failure and a finished activity, with no display reported.
        when(request.isForMainFrame()).thenReturn(true);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, mock(WebResourceError.class));
        verify(listener).onAdFailedToDisplay(ErrorCodes.AssetDownload);
        verify(listener, never()).onAdDisplayed();
        assertTrue(adActivity.isFinishing());
    }

    @Test
    public void anIntentWithoutAnAdTypeCannotBeDisplayed() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "image");
        BaseAdListener listener = mock(BaseAdListener.class);
        ad.load(listener);
        await(() -> verify(listener).onAdLoaded());
        // The ad is handed over through the static setter and the intent is built by hand, since
        // show() always adds the adType extra, as loadAndShow checks.
        PelradexAdsActivity.setInterstitialAd(ad);
        Intent intent = new Intent(activity, PelradexAdsActivity.class).putExtra("provider", "IMPROVE_DIGITAL");
        PelradexAdsActivity adActivity = Robolectric.buildActivity(PelradexAdsActivity.class, intent).setup().get();

        // A missing adType is reported as EmptyAdData even though the ad has loaded.
        verify(listener).onAdFailedToDisplay(ErrorCodes.EmptyAdData);
        assertTrue(adActivity.isFinishing());
    }

    @Test
    public void aVastInterstitialClosesWhenAllAdsComplete() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "vast");
        BaseAdListener listener = mock(BaseAdListener.class);
        PelradexAdsActivity adActivity = loadAndShow(ad, () -> ad.load(listener), ad::show, StaticValues.INTERSTITIAL);

        await(() -> verify(listener).onAdDisplayed());
        // A tap on the player reports a click but must not close the ad.
        adActivity.findViewById(R.id.vastPlayer).performClick();
        verify(listener).onAdClicked();
        verify(listener, never()).onAdClosed();

        // Ten seconds of main-looper time let the player's delayed completion run, which reports
        // the close and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        verify(listener).onAdClosed();
        assertTrue(adActivity.isFinishing());
    }

    @Test
    public void aRewardedVastAdEarnsItsRewardThenCloses() throws Exception {
        RewardedVideoAd ad = new RewardedVideoAd(activity, "vast");
        RewardedVideoAdListener listener = mock(RewardedVideoAdListener.class);
        PelradexAdsActivity adActivity = loadAndShow(ad, () -> ad.load(listener), ad::show, StaticValues.REWARDED_VIDEO);

        await(() -> verify(listener).onAdDisplayed());
        // Running out the clock completes the video; the reward must be reported before the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        InOrder order = inOrder(listener);
        order.verify(listener).onAdRewardEarned();
        order.verify(listener).onAdClosed();
        assertTrue(adActivity.isFinishing());
    }

    @Test
    public void aRewardedVideoWaitsWhileTheAppIsLeftAndEarnsItsRewardAtTheEnd() throws Exception {
        RewardedVideoAdListener listener = mock(RewardedVideoAdListener.class);
        RewardedVideoAd ad = mock(RewardedVideoAd.class);
        // A mocked ad supplies only its listener and video AdData, so no load happens and the
        // activity starts straight from the hand-made intent.
        when(ad.getAdListener()).thenReturn(listener);
        when(ad.getAdData()).thenReturn(new AdData(StaticValues.VIDEO, server.creative("/media/video.mp4"),
                server.creative("/click/video"), server.burlOf("video")));
        PelradexAdsActivity.setRewardedVideoAd(ad);
        Intent intent = new Intent(activity, PelradexAdsActivity.class)
                .putExtra("adType", StaticValues.REWARDED_VIDEO).putExtra("provider", "IMPROVE_DIGITAL");
        // The user leaves before the video has loaded; visible() would run the main looper first.
        ActivityController<PelradexAdsActivity> controller =
                Robolectric.buildActivity(PelradexAdsActivity.class, intent).create().start().resume().pause().stop();

        // Display and the burl hit still arrive while the activity is stopped, but the ad must not
        // close then.
        await(() -> verify(listener).onAdDisplayed());
        await(() -> assertEquals(1, server.hitsOf("/burl/video")));
        verify(listener, never()).onAdClosed();

        // Coming back to the foreground delivers the reward, then the close, and finishes the
        // activity.
        controller.start().resume();
        InOrder order = inOrder(listener);
        order.verify(listener).onAdRewardEarned();
        order.verify(listener).onAdClosed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aRewardedAdThatIsAnImageFailsInTheActivity() throws Exception {
        RewardedVideoAd ad = new RewardedVideoAd(activity, "image");
        RewardedVideoAdListener listener = mock(RewardedVideoAdListener.class);
        PelradexAdsActivity adActivity = loadAndShow(ad, () -> ad.load(listener), ad::show, StaticValues.REWARDED_VIDEO);

        // A rewarded ad whose data is an image is rejected in the activity through
        // onAdFailedToLoad with InvalidResponse, not as a display failure.
        verify(listener).onAdFailedToLoad(ErrorCodes.InvalidResponse);
        assertTrue(adActivity.isFinishing());
    }

    @Test
    public void showingBeforeTheAdHasLoadedFails() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "image");
        BaseAdListener listener = mock(BaseAdListener.class);
        ad.load(listener);
        ad.show();

        // show() ran before the load finished: it fails with EmptyAdData and starts no activity,
        // and the load still completes afterwards.
        verify(listener).onAdFailedToDisplay(ErrorCodes.EmptyAdData);
        assertNull(shadowOf(activity).getNextStartedActivity());
        await(() -> verify(listener).onAdLoaded());
    }

    /**
     * Loads the ad, shows it, and starts the activity from the intent that show() sent.
     */
    private PelradexAdsActivity loadAndShow(BaseAd<?> ad, Runnable load, Runnable show, String adType) throws Exception {
        load.run();
        // The wait goes through ad.getAdListener(), so it works only when that returns the mock
        // passed to load.
        await(() -> verify(ad.getAdListener()).onAdLoaded());
        show.run();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PelradexAdsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(adType, intent.getStringExtra("adType"));
        assertEquals("IMPROVE_DIGITAL", intent.getStringExtra("provider"));
        // setup() takes the activity through create, start, resume and becoming visible, which
        // also runs the main looper's pending tasks.
        return Robolectric.buildActivity(PelradexAdsActivity.class, intent).setup().get();
    }
}
