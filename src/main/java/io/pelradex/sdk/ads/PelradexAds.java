/*
 * Holds the SDK's process-wide state in one eagerly built instance. initialize stores the host
 * activity and the Settings, which later requests such as ImproveDigitalRequest read back. A video
 * caching proxy is built on first use. initialize must run before getProxy, because the proxy is
 * built from the stored activity.
 */
package io.pelradex.sdk.ads;

import android.app.Activity;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import io.pelradex.sdk.ads.utils.settings.Settings;

/**
 * The SDK's start. The app initializes the one instance with its Activity and its Settings before
 * it loads any ad.
 */
public class PelradexAds {
    private static final PelradexAds instance = new PelradexAds();

    private Activity context;
    private Settings settings;
    private HttpProxyCacheServer proxy;

    private PelradexAds() { }

    public static PelradexAds getInstance() {
        return instance;
    }

    public void initialize(Activity activity, Settings settings) {
        this.context = activity;
        this.settings = settings;
    }

    /**
     * The activity the SDK was initialized with.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Null until the SDK is initialized.
     */
    public Settings getSettings() {
        return settings;
    }

    /**
     * The caching proxy that video ads stream through, made once for the SDK's context.
     */
    public HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            // Built once from whatever context is stored at the first call; a later initialize
            // does not rebuild it.
            proxy = new HttpProxyCacheServer(context);
        }
        return proxy;
    }
}
