/*
 * Receives either the response body or an error code.
 */
package io.pelradex.sdk.ads.core.request;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;

public interface RequestListener {
    void onSuccess(String body);
    void onFailure(ErrorCodes errorCode);
}
