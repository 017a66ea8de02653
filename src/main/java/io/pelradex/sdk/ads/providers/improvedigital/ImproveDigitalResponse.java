/*
 * Turns the provider's raw JSON response string into typed ad fields, choosing what to read by the
 * response's "type" value: image, html, vast or error. For each of these types the constructor
 * first calls validResponse to check that every key the type needs is present, then copies those
 * keys into fields. A missing key, malformed JSON or a value of the wrong type sets the inherited
 * isError flag and the error code InvalidResponse. All parsing happens in the constructor, so the
 * getters only return what it stored.
 */
package io.pelradex.sdk.ads.providers.improvedigital;

import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.BaseResponse;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;
import io.pelradex.sdk.ads.utils.values.StaticValues;

import org.json.JSONException;
import org.json.JSONObject;

public class ImproveDigitalResponse extends BaseResponse {

    /**
     * Holds the raw "type" value. Fields that the parsed type does not read keep Java defaults
     * (null, 0, 0f), so an html response, for example, leaves clickUrl null and imageWidth 0.
     */
    private String type;
    private String adm;
    private String clickUrl;
    private int height;
    private int width;
    private int imageHeight;
    private int imageWidth;
    private String burl;
    private float price;
    private String currency;
    private String cid;
    private String crid;

    public ImproveDigitalResponse(String response, AdType adType) {
        super(adType);

        // Logs the whole raw response at debug level; LoggingUtilAds emits it only while settings
        // are unset or debug mode is on.
        LoggingUtilAds.d("Improve Digital request type: " + adType + " with response: " + response);

        try {
            JSONObject json = new JSONObject(response);

            // Without a "type" key there is no branch to choose, so the response is marked invalid
            // and every field stays at its default.
            if(!json.has("type")) {
                isError = true;
                error = ErrorCodes.InvalidResponse;
                return;
            }

            type = json.getString("type");

            switch (type) {
                case StaticValues.IMAGE:
                    // Every key is checked for presence before any is read, so a response missing
                    // one key is rejected rather than half filled. A key that is present but holds
                    // the wrong type, such as "height":"abc", still throws from getInt and is
                    // handled by the catch below.
                    if(validResponse(json, StaticValues.IMAGE)) {
                        adm = json.getString("adm");
                        clickUrl = json.getString("clickUrl");

                        height = json.getInt("height");
                        width = json.getInt("width");

                        imageHeight = json.getInt("imageHeight");
                        imageWidth = json.getInt("imageWidth");

                        burl = json.getString("burl");
                        // The price is read as a double and narrowed to float, so a value like
                        // 1.23456789 keeps only about seven significant digits.
                        price = (float) json.getDouble("price");
                        currency = json.getString("currency");
                        cid = json.getString("cid");
                        crid = json.getString("crid");
                    }
                    else {
                        isError = true;
                        error = ErrorCodes.InvalidResponse;
                    }
                    break;

                case StaticValues.HTML:
                    // html needs the same keys as image except clickUrl, imageHeight and
                    // imageWidth, so those three stay at their defaults.
                    if(validResponse(json, StaticValues.HTML)) {
                        adm = json.getString("adm");

                        height = json.getInt("height");
                        width = json.getInt("width");

                        burl = json.getString("burl");
                        price = (float) json.getDouble("price");
                        currency = json.getString("currency");
                        cid = json.getString("cid");
                        crid = json.getString("crid");
                    }
                    else {
                        isError = true;
                        error = ErrorCodes.InvalidResponse;
                    }
                    break;

                case StaticValues.VIDEO: // Not Handle

                    break;

                case StaticValues.VAST:
                    // vast also needs no burl, so getBurl returns null after a vast response.
                    if(validResponse(json, StaticValues.VAST)) {
                        adm = json.getString("adm");

                        height = json.getInt("height");
                        width = json.getInt("width");

                        price = (float) json.getDouble("price");
                        currency = json.getString("currency");
                        cid = json.getString("cid");
                        crid = json.getString("crid");
                    }
                    else {
                        isError = true;
                        error = ErrorCodes.InvalidResponse;
                    }
                    break;

                case StaticValues.ERROR:
                    // isError is set before validation, so an error-typed response counts as an
                    // error in every case. Only the errorCode "NO_AD" maps to NoFill; any other
                    // code, or a missing errorCode or subErrorCode, gives InvalidResponse.
                    isError = true;
                    if(validResponse(json, StaticValues.ERROR)) {
                        if(json.getString("errorCode").equals("NO_AD"))
                            // Ex. {"type":"error","errorCode":"NO_AD","subErrorCode":"NO_DEMAND_WITH_MATCHING_LOCATION"}
                            error = ErrorCodes.NoFill;
                        else
                            error = ErrorCodes.InvalidResponse;
                    }
                    else {
                        error = ErrorCodes.InvalidResponse;
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException, whether from an unparsable body or from a getter on a wrongly
            // typed value, lands here. Fields assigned before the throw keep their values.
            isError = true;
            error = ErrorCodes.InvalidResponse;
        }
    }

    // Checks that the response contains every field required for the given type
    @Override
    public boolean validResponse(JSONObject json, String type) {
        // Checks only that the keys are present with has, not what type their values are. VIDEO
        // and any type not listed have no required keys, so they return true.
        boolean isValid = true;
        switch (type) {
            case StaticValues.IMAGE:
                if(!json.has("adm") || !json.has("clickUrl") || !json.has("height") || !json.has("width")
                        || !json.has("imageHeight") || !json.has("imageWidth") || !json.has("burl")
                        || !json.has("price") || !json.has("currency") || !json.has("cid") || !json.has("crid")) {
                    isValid = false;
                }
                break;

            case StaticValues.HTML:
                if(!json.has("adm") || !json.has("height") || !json.has("width") || !json.has("burl")
                        || !json.has("price") || !json.has("currency") || !json.has("cid") || !json.has("crid")) {
                    isValid = false;
                }
                break;

            case StaticValues.VIDEO: // Not Handle

                break;

            case StaticValues.VAST:
                if(!json.has("adm") || !json.has("height") || !json.has("width")
                        || !json.has("price") || !json.has("currency") || !json.has("cid") || !json.has("crid")) {
                    isValid = false;
                }
                break;

            case StaticValues.ERROR:
                // Both codes are required here, although the constructor reads only errorCode.
                if(!json.has("errorCode") || !json.has("subErrorCode")) {
                    isValid = false;
                }
                break;

            default:
                break;
        }
        return isValid;
    }

    /**
     * These getters return the values stored by the constructor and are meaningful only for the
     * keys the parsed type reads.
     */
    public String getType() {
        return type;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getAdm() {
        return adm;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getBurl() {
        return burl;
    }

    public float getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCid() {
        return cid;
    }

    public String getCrid() {
        return crid;
    }
}
