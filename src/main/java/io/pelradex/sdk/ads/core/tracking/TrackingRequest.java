/*
 * Sends a fire-and-forget hit to a fixed URL. No ad type and no listener are passed, so nothing
 * reports back, and getUrl returns the URL unchanged.
 */
package io.pelradex.sdk.ads.core.tracking;

import android.content.Context;

import io.pelradex.sdk.ads.core.request.BaseRequest;
import io.pelradex.sdk.ads.core.request.RequestType;

/**
 * Hits a tracking URL, such as an ad's burl. Its result is dropped.
 */
public class TrackingRequest extends BaseRequest {
    private final String url;

    public TrackingRequest(Context context, String url) {
        super(context, null, RequestType.TRACKING, null);
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
