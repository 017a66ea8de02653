/*
 * Resets the process-wide state that tests would otherwise share. Picasso's singleton is cleared,
 * the static serverUrl is pointed at a fresh server, and the PelradexAds singleton is
 * re-initialized on the new activity. await drives Robolectric's main looper and retries a check
 * until it passes or the deadline ends.
 */
package io.pelradex.sdk.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalAdServer;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import io.pelradex.sdk.ads.utils.settings.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test gets the ad server stand-in and a host activity with the SDK initialized on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected ImproveDigitalAdServer server;
    protected Activity activity;
    /**
     * JUnit makes a new test instance for each test, so every test changes its own Settings.
     */
    protected final Settings settings = new Settings();

    @Before
    public void startSdk() throws Exception {
        // The platform starts the manifest's providers in an app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Each test is a new app with its own cache dir, so Picasso's singleton is made anew.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        // The field is static, so the target is null; clearing it makes Picasso build a new
        // instance for the new app.
        picasso.set(null, null);
        server = new ImproveDigitalAdServer();
        server.trust();
        // Resets the static serverUrl on every test, undoing changes such as the one
        // failedLoadsReportWhy makes.
        ImproveDigitalRequest.serverUrl = server.adUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PelradexAds outlives a single test, so it must be re-pointed at this test's activity and
        // settings.
        PelradexAds.getInstance().initialize(activity, settings);
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * Runs the main looper, as the app's main thread would, until the check passes or 10 s pass.
     * The clock moves 10 ms a round, so that delayed work (such as Picasso's batches) comes due.
     */
    public static void await(Runnable check) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // idleFor advances Robolectric's clock by 10 ms and runs whatever came due, while the
            // real clock above bounds the whole wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                // The real sleep gives background threads time to post their results between
                // rounds.
                Thread.sleep(20);
            }
        }
    }
}
