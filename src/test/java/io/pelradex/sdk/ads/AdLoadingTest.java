/*
 * Tests the shared load path against the test ad server, where the placement name picks the
 * answer: image loads, none is a no-fill, broken is an invalid body and down is a connection
 * failure. Other tests drive the request's query parameters through Settings and shadowed
 * connectivity, and parse response bodies directly. The rest check the tracking hit, the
 * debug-only logging and the mapping of network types.
 */
package io.pelradex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import io.pelradex.sdk.ads.core.banner.BannerAd;
import io.pelradex.sdk.ads.core.banner.BannerAdListener;
import io.pelradex.sdk.ads.core.banner.BannerAdPosition;
import io.pelradex.sdk.ads.core.banner.BannerAdSize;
import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.base.BaseAdListener;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.tracking.TrackingRequest;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalResponse;
import io.pelradex.sdk.ads.utils.connectivity.ConnectivityInfo;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AdLoadingTest extends SdkTestBase {

    @Test
    public void anAdLoadsIntoAdData() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "image");
        BaseAdListener listener = mock(BaseAdListener.class);
        ad.load(listener);
        // load returns before the listener is called, so await keeps running the main looper until
        // verify stops failing.
        await(() -> verify(listener).onAdLoaded());

        AdData adData = ad.getAdData();
        assertEquals("image", adData.getType());
        assertNotNull(adData.getAdm());
        assertNotNull(adData.getClickUrl());
        // The billing URL is whatever the server put in this placement's response, so it is
        // compared with the server's own value.
        assertEquals(server.burlOf("image"), adData.getBurl());
        assertEquals(AdProvider.IMPROVE_DIGITAL, ad.getProvider());
    }

    @Test
    public void failedLoadsReportWhy() throws Exception {
        assertLoadFails("none", ErrorCodes.NoFill);
        assertLoadFails("broken", ErrorCodes.InvalidResponse);
        // These three placements check the errors the server's answers map to; the closed server
        // below checks the case where nothing answers at all.
        assertLoadFails("down", ErrorCodes.ConnectionError);

        String address = server.adUrl();
        // The server is closed first and serverUrl is then pointed at its old address, so the
        // request finds nothing listening; that must also come out as ConnectionError.
        server.close();
        ImproveDigitalRequest.serverUrl = address;
        assertLoadFails("image", ErrorCodes.ConnectionError);
    }

    private void assertLoadFails(String placement, ErrorCodes errorCode) throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, placement);
        BaseAdListener listener = mock(BaseAdListener.class);
        ad.load(listener);
        await(() -> verify(listener).onAdFailedToLoad(errorCode));
        // A failed load must leave no creative behind for show to use.
        assertNull(ad.getAdData());
    }

    @Test
    public void withNoInternetNoRequestIsSent() throws Exception {
        // With no active network, isInternetAvailable is false, and requestAd fails before
        // building a request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BaseAdListener listener = mock(BaseAdListener.class);
        new InterstitialAd(activity, "image").load(listener);

        // No await is needed because the failure is reported synchronously inside load, and the
        // server counts no hit at /ad.
        verify(listener).onAdFailedToLoad(ErrorCodes.ConnectionError);
        assertEquals(0, server.hitsOf("/ad"));
    }

    @Test
    public void theRequestCarriesTheSettingsAndTheConnection() throws Exception {
        settings.setWithUserConsent(true);
        settings.setGdprConsentString("CONSENT-STRING");
        settings.setCOPPACompliant(true);
        settings.setTestModeEnabled(true);
        useNetwork(ConnectivityManager.TYPE_WIFI);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");

        BannerAdListener listener = mock(BannerAdListener.class);
        new BannerAd(activity, "image").load(BannerAdSize.BANNER_320x50, BannerAdPosition.TOP, listener);
        HttpUrl request = server.takeAdRequest();
        await(() -> verify(listener).onAdLoaded());

        assertEquals("image", request.queryParameter("pid"));
        // format comes from AdType.BANNER, and width and height come from the 320x50 size in dp,
        // not in pixels.
        assertEquals("banner", request.queryParameter("format"));
        assertEquals("320", request.queryParameter("width"));
        assertEquals("50", request.queryParameter("height"));
        assertEquals("1", request.queryParameter("consent"));
        assertEquals("CONSENT-STRING", request.queryParameter("gdpr_consent"));
        assertEquals("1", request.queryParameter("coppa"));
        assertEquals("1", request.queryParameter("test"));
        // wifi comes from the shadowed Wi-Fi network set above, and the carrier comes from the
        // shadowed operator name.
        assertEquals("wifi", request.queryParameter("connection"));
        assertEquals("Carrier", request.queryParameter("carrier"));
    }

    @Test
    public void aTrackingRequestHitsTheBurlOnce() throws Exception {
        new TrackingRequest(activity, server.burlOf("image")).send();
        await(() -> assertEquals(1, server.hitsOf("/burl/image")));
    }

    @Test
    public void thePriceIsReadAsADecimal() {
        ImproveDigitalResponse response = new ImproveDigitalResponse("{\"type\":\"html\",\"adm\":\"<b>ad</b>\","
                + "\"width\":320,\"height\":50,\"burl\":\"b\",\"price\":1.75,\"currency\":\"EUR\",\"cid\":\"c\",\"crid\":\"r\"}",
                AdType.BANNER);
        // 1.75 is exactly representable as a float, so a zero delta is enough.
        assertEquals(1.75f, response.getPrice(), 0f);
    }

    @Test
    public void responsesMissingWhatTheirTypeNeedsAreInvalid() {
        // The bodies are one with no type, an image without the burl, price, currency, cid and
        // crid that the full html body above carries, and error bodies with or without
        // subErrorCode. All of them are expected to come out as InvalidResponse.
        assertInvalid("{\"adm\":\"<b>ad</b>\"}");
        assertInvalid("{\"type\":\"image\",\"adm\":\"https://ads.example/a.png\",\"width\":320,\"height\":50}");
        assertInvalid("{\"type\":\"error\",\"errorCode\":\"NO_AD\"}");
        assertInvalid("{\"type\":\"error\",\"errorCode\":\"TIMEOUT\",\"subErrorCode\":\"SLOW\"}");
    }

    private static void assertInvalid(String body) {
        ImproveDigitalResponse response = new ImproveDigitalResponse(body, AdType.INTERSTITIAL);
        assertTrue(response.isError());
        assertEquals(ErrorCodes.InvalidResponse, response.getError());
    }

    @Test
    public void loggingIsSilentWhenDebugIsOff() {
        // A new Settings starts with debug off, so this line is dropped. The flag is read at each
        // call rather than fixed at initialize, which is why enabling it afterwards takes effect.
        LoggingUtilAds.d("hidden");
        settings.setDebugModeEnabled(true);
        LoggingUtilAds.d("shown");

        assertEquals(1, ShadowLog.getLogsForTag(LoggingUtilAds.TAG).size());
        assertEquals("shown", ShadowLog.getLogsForTag(LoggingUtilAds.TAG).get(0).msg);
    }

    @Test
    public void connectivityInfoMapsWifiAndMobileNetworks() {
        useNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals("wifi", ConnectivityInfo.retrieveConnectionSpeed(activity));

        useNetwork(ConnectivityManager.TYPE_MOBILE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // Mobile networks are mapped by their telephony network type: LTE gives 4g and EDGE gives
        // edge.
        assertEquals("4g", ConnectivityInfo.retrieveConnectionSpeed(activity));
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("edge", ConnectivityInfo.retrieveConnectionSpeed(activity));
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        // NR has no mapping and yields null, while the network still counts as connected.
        assertNull(ConnectivityInfo.retrieveConnectionSpeed(activity));
        assertTrue(ConnectivityInfo.isInternetAvailable(activity));
    }

    private void useNetwork(int type) {
        // Installs a connected network of the given type as the active one on the shadowed
        // ConnectivityManager.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
