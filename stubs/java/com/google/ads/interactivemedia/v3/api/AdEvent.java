/*
 * Stand-in for the IMA SDK's ad events (an ad SDK that no registry here serves). Only the members
 * that the SDK calls.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    AdEventType getType();

    /**
     * IMA defines many more event types.
     */
    enum AdEventType {
        STARTED,
        THIRD_QUARTILE,
        ALL_ADS_COMPLETED,
        CLICKED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
