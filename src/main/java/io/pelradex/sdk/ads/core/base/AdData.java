/*
 * Carries one loaded creative as four immutable strings taken from the parsed response. BaseAd
 * builds it after a successful request; the views and the web client then read it to render the
 * ad, open clicks and hit the billing URL.
 */
package io.pelradex.sdk.ads.core.base;

/**
 * The creative of a loaded ad: its type (StaticValues.IMAGE, HTML, VIDEO or VAST), its markup or
 * media URL, where a click leads, and the billing URL hit once the ad is displayed.
 */
public class AdData {
    private final String type;
    private final String adm;
    private final String clickUrl;
    private final String burl;

    public AdData(String type, String adm, String clickUrl, String burl) {
        this.type = type;
        this.adm = adm;
        this.clickUrl = clickUrl;
        this.burl = burl;
    }

    public String getType() {
        return type;
    }

    public String getAdm() {
        return adm;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getBurl() {
        return burl;
    }
}
