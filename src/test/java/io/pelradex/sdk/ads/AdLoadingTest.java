package io.pelradex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.base.BaseAdListener;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.providers.AdProvider;

import org.junit.Test;

public class AdLoadingTest extends SdkTestBase {

    @Test
    public void anAdLoadsIntoAdData() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "image");
        BaseAdListener listener = mock(BaseAdListener.class);
        ad.load(listener);
        await(() -> verify(listener).onAdLoaded());

        AdData adData = ad.getAdData();
        assertEquals("image", adData.getType());
        assertNotNull(adData.getAdm());
        assertEquals(server.burlOf("image"), adData.getBurl());
        assertEquals(AdProvider.IMPROVE_DIGITAL, ad.getProvider());
    }
}
