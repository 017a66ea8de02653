package io.pelradex.sdk.ads.core.base.web;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the ads' web views.
 */
public class AdWebChromeClient extends WebChromeClient {
}
