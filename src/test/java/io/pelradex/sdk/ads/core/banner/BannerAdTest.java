/*
 * Tests banners end to end on a real host activity. It covers an image banner's layout, click and
 * privacy link; an html banner's page, link and error handling through its web client; a no-fill
 * leaving the content empty; and the image file that Picasso cached. The html tests call the
 * WebViewClient by hand, because the shadowed WebView never finishes or fails a page by itself, as
 * the never-onAdLoaded check shows.
 */
package io.pelradex.sdk.ads.core.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import io.pelradex.sdk.ads.SdkTestBase;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.image.ImageUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class BannerAdTest extends SdkTestBase {

    @Test
    public void anImageBannerShowsAtTheTopOrTheBottom() throws Exception {
        // Both positions run in one test, each with its own BannerAd and so its own view;
        // lastBannerView picks the newest one.
        assertImageBanner(BannerAdPosition.TOP, Gravity.TOP);
        assertImageBanner(BannerAdPosition.BOTTOM, Gravity.BOTTOM);
    }

    private void assertImageBanner(BannerAdPosition position, int gravity) throws Exception {
        BannerAd ad = new BannerAd(activity, "image");
        BannerAdListener listener = mock(BannerAdListener.class);
        ad.load(BannerAdSize.BANNER_320x50, position, listener);
        await(() -> verify(listener).onAdLoaded());
        assertTrue(ad.isLoaded());
        assertFalse(ad.isLoading());

        BannerAdView view = lastBannerView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // Gravity combines the chosen edge with horizontal centring; BOTTOM, for example, gives
        // Gravity.BOTTOM | CENTER_HORIZONTAL.
        assertEquals(gravity | Gravity.CENTER_HORIZONTAL, params.gravity);
        // Sizes are dp scaled by density and rounded as in DensityUtil; at density 2.0 this would
        // be 640 by 100.
        assertEquals(Math.round(320 * density), params.width);
        assertEquals(Math.round(50 * density), params.height);

        // Clicking the image reports onAdClicked and opens the ad's click URL as the data of the
        // next started activity.
        view.staticImageView.performClick();
        verify(listener).onAdClicked();
        assertEquals(ad.getAdData().getClickUrl(), shadowOf(activity).getNextStartedActivity().getDataString());

        // The privacy link is the last child of the banner's first child; clicking it opens the
        // privacy page of the provider that served the ad.
        ViewGroup layout = (ViewGroup) view.getChildAt(0);
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertEquals("https://www.improvedigital.com/privacy-policy/",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anHtmlBannerReportsItsPageAndItsLinks() throws Exception {
        BannerAd ad = new BannerAd(activity, "html");
        BannerAdListener listener = mock(BannerAdListener.class);
        ad.load(BannerAdSize.BANNER_320x50, BannerAdPosition.BOTTOM, listener);
        // An html banner gets no onAdLoaded from the request alone, so the test waits for the view
        // to be added instead.
        await(() -> assertEquals(1, content().getChildCount()));

        WebView webView = lastBannerView().adWebView;
        ShadowWebView shadowWebView = shadowOf(webView);
        // The page handed to the WebView wraps the markup rather than equalling it, so contains is
        // used.
        assertTrue(shadowWebView.getLastLoadDataWithBaseURL().data.contains(ad.getAdData().getAdm()));
        verify(listener, never()).onAdLoaded();

        // Finishes the page by hand, which moves the banner to loaded and fires onAdLoaded.
        shadowWebView.getWebViewClient().onPageFinished(webView, shadowWebView.getLastLoadDataWithBaseURL().baseUrl);
        verify(listener).onAdLoaded();
        assertTrue(ad.isLoaded());

        String link = "https://advertiser.example/landing";
        // true means the WebView did not load the link itself; the link went to the started
        // activity instead.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        verify(listener).onAdClicked();
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anHtmlPageThatFailsToLoadIsAnAssetDownloadFailure() throws Exception {
        BannerAd ad = new BannerAd(activity, "html");
        BannerAdListener listener = mock(BannerAdListener.class);
        ad.load(BannerAdSize.BANNER_320x50, BannerAdPosition.BOTTOM, listener);
        await(() -> assertEquals(1, content().getChildCount()));

        WebView webView = lastBannerView().adWebView;
        WebResourceRequest request = mock(WebResourceRequest.class);
        // The client ignores errors of resources inside the page, so the mocked request must claim
        // the main frame.
        when(request.isForMainFrame()).thenReturn(true);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, mock(WebResourceError.class));
        verify(listener).onAdFailedToLoad(ErrorCodes.AssetDownload);
        assertFalse(ad.isLoading());
        assertFalse(ad.isLoaded());
    }

    @Test
    public void noFillAddsNoView() throws Exception {
        BannerAd ad = new BannerAd(activity, "none");
        BannerAdListener listener = mock(BannerAdListener.class);
        ad.load(BannerAdSize.BANNER_320x50, BannerAdPosition.TOP, listener);
        await(() -> verify(listener).onAdFailedToLoad(ErrorCodes.NoFill));

        assertFalse(ad.isLoading());
        // A no-fill never reaches onAdDataLoaded, so no view is added to the content.
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void theImageThatPicassoCachedIsFound() throws Exception {
        BannerAd ad = new BannerAd(activity, "image");
        BannerAdListener listener = mock(BannerAdListener.class);
        ad.load(BannerAdSize.BANNER_320x50, BannerAdPosition.TOP, listener);
        await(() -> verify(listener).onAdLoaded());

        // For an image ad, adm is its image URL, which must resolve to a non-empty file once the
        // banner has loaded.
        File file = ImageUtils.getImageFile(activity, ad.getAdData().getAdm());
        assertNotNull(file);
        assertTrue(file.length() > 0);
    }

    private FrameLayout content() {
        return activity.findViewById(android.R.id.content);
    }

    private BannerAdView lastBannerView() {
        // The newest banner view is the last child of the activity's content.
        return (BannerAdView) content().getChildAt(content().getChildCount() - 1);
    }
}
