/*
 * Turns raw ad markup into a complete HTML document for a WebView.
 */
package io.pelradex.sdk.ads.core.base.web;

public class AdWebViewPreparer {

    /**
     * Wraps an ad's markup in a whole HTML page, fitted to the web view, with no margins.
     */
    public static String prepareWebViewUrl(String adm) {
        // The markup is inserted verbatim into the body. The viewport and the zero margins let a
        // 320 dp creative fill a 320 dp view with no scrolling.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
                + "<style>html, body { margin: 0; padding: 0; overflow: hidden; }</style>"
                + "</head><body>" + adm + "</body></html>";
    }
}
