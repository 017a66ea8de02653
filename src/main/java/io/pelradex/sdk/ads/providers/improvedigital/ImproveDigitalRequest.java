/*
 * Builds the ad request URL from the placement, the format, the banner size when there is one, the
 * SDK's Settings, and the device's connection and carrier. BaseRequest sends it and hands the body
 * back to the listener. serverUrl is static and mutable, so a new address applies to every later
 * request in the process.
 */
package io.pelradex.sdk.ads.providers.improvedigital;

import android.content.Context;
import android.net.Uri;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.core.banner.BannerAdSize;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.BaseRequest;
import io.pelradex.sdk.ads.core.request.RequestListener;
import io.pelradex.sdk.ads.core.request.RequestType;
import io.pelradex.sdk.ads.utils.connectivity.ConnectivityInfo;
import io.pelradex.sdk.ads.utils.settings.Settings;

/**
 * Asks Improve Digital's ad server for one ad of a placement.
 */
public class ImproveDigitalRequest extends BaseRequest {

    /**
     * The ad server's address. Tests and the example point it at the stand-in on this machine.
     */
    public static String serverUrl = "https://ad.360yield.com/sdk/ad";

    private final String placementId;
    private final BannerAdSize adSize;

    /**
     * @param adSize The banner's size, or null for a full-screen format.
     */
    public ImproveDigitalRequest(Context context, AdType adType, String placementId, BannerAdSize adSize, RequestListener requestListener) {
        super(context, adType, RequestType.AD, requestListener);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getUrl() {
        // For example, placement image with a 320x50 banner gives pid=image, format=banner,
        // width=320 and height=50 after the server URL.
        Uri.Builder builder = Uri.parse(serverUrl).buildUpon()
                .appendQueryParameter("pid", placementId)
                .appendQueryParameter("format", adType.getFormat());
        if (adSize != null) {
            builder.appendQueryParameter("width", String.valueOf(adSize.getWidth()))
                    .appendQueryParameter("height", String.valueOf(adSize.getHeight()));
        }
        Settings settings = PelradexAds.getInstance().getSettings();
        // Before initialize the settings are null; consent, coppa and test are then left out
        // altogether rather than sent as 0.
        if (settings != null) {
            builder.appendQueryParameter("consent", settings.isWithUserConsent() ? "1" : "0")
                    .appendQueryParameter("coppa", settings.isCOPPACompliant() ? "1" : "0")
                    .appendQueryParameter("test", settings.isTestModeEnabled() ? "1" : "0");
            // Once settings exist, each flag above is always sent as 1 or 0, while gdpr_consent is
            // added only when a string is set.
            if (settings.getGdprConsentString() != null) {
                builder.appendQueryParameter("gdpr_consent", settings.getGdprConsentString());
            }
        }
        String connection = ConnectivityInfo.retrieveConnectionSpeed(context);
        // retrieveConnectionSpeed gives null for network types it does not map, such as NR in the
        // tests, and then no connection parameter is sent.
        if (connection != null) {
            builder.appendQueryParameter("connection", connection);
        }
        String carrier = ConnectivityInfo.retrieveCarrier(context);
        // An empty operator name is treated the same as no carrier.
        if (carrier != null && !carrier.isEmpty()) {
            builder.appendQueryParameter("carrier", carrier);
        }
        return builder.build().toString();
    }
}
