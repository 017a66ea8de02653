/*
 * Tells a BaseRequest whether it expects an ad body or only a tracking hit.
 */
package io.pelradex.sdk.ads.core.request;

/**
 * What a {@link BaseRequest} asks for: an ad, or a tracking hit whose answer is dropped.
 */
public enum RequestType {
    AD,
    TRACKING
}
