/*
 * Holds what every parsed response shares: the ad type it was requested for, and an error flag
 * with its code. Callers check isError before reading any creative field, as BaseAd does.
 */
package io.pelradex.sdk.ads.core.request;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;

import org.json.JSONObject;

/**
 * A parsed ad server response. Subclasses set isError and error instead of throwing.
 */
public abstract class BaseResponse {
    protected AdType adType;
    protected boolean isError;
    protected ErrorCodes error;

    public BaseResponse(AdType adType) {
        this.adType = adType;
    }

    /**
     * Checks that the response contains every field required for the given type.
     */
    public abstract boolean validResponse(JSONObject json, String type);

    public boolean isError() {
        return isError;
    }

    public ErrorCodes getError() {
        return error;
    }
}
