/*
 * Stand-in for Improve Digital's ad server (an ad service that can't be had here), for the tests
 * and the example. It answers the SDK's ad requests over https on localhost from a small inventory
 * of its own, and serves its creatives over http on localhost.
 */
package io.pelradex.sdk.ads.providers.improvedigital;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Placements: "image", "html" and "vast" serve an ad of that type; "broken" answers a body that is
 * not an ad, "down" answers 503, and any other placement has no fill (NO_AD).
 */
public class ImproveDigitalAdServer implements Closeable {
    private static final String CACHEABLE = "public, max-age=86400";
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(Level.WARNING);
    }

    private final HeldCertificate certificate = new HeldCertificate.Builder()
            .addSubjectAlternativeName("localhost")
            .build();
    private final MockWebServer api = new MockWebServer();
    private final MockWebServer creatives = new MockWebServer();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    public ImproveDigitalAdServer() throws IOException {
        api.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                hits.computeIfAbsent(request.getRequestUrl().encodedPath(), path -> new AtomicInteger()).incrementAndGet();
                try {
                    return answer(request.getRequestUrl());
                } catch (IOException | JSONException e) {
                    return new MockResponse().setResponseCode(500).setBody(e.toString());
                }
            }
        };
        api.setDispatcher(dispatcher);
        creatives.setDispatcher(dispatcher);
        InetAddress localhost = InetAddress.getByName("localhost");
        api.start(localhost, 0);
        creatives.start(localhost, 0);
    }

    /**
     * Makes this JVM's https connections trust the server's certificate.
     */
    public void trust() {
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate())
                .build()
                .sslSocketFactory());
    }

    /**
     * The address of the ad requests, for ImproveDigitalRequest.serverUrl.
     */
    public String adUrl() {
        return "https://localhost:" + api.getPort() + "/ad";
    }

    public String burlOf(String placement) {
        return "https://localhost:" + api.getPort() + "/burl/" + placement;
    }

    /**
     * How many requests reached the path, such as "/ad" or "/burl/image".
     */
    public int hitsOf(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    /**
     * The ad request that reached the server first and has not been taken yet.
     */
    public HttpUrl takeAdRequest() throws InterruptedException {
        RecordedRequest request = api.takeRequest(5, TimeUnit.SECONDS);
        return request == null ? null : request.getRequestUrl();
    }

    /**
     * The address of a creative, such as "/media/video.mp4", on the server's plain http port.
     */
    public String creative(String path) {
        return "http://localhost:" + creatives.getPort() + path;
    }

    private MockResponse answer(HttpUrl url) throws IOException, JSONException {
        String path = url.encodedPath();
        if (path.equals("/ad")) {
            return answerAd(url);
        }
        if (path.startsWith("/creative/")) {
            BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(Color.ORANGE);
            graphics.fillRect(0, 0, 320, 50);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new MockResponse().setHeader("Content-Type", "image/png").setHeader("Cache-Control", CACHEABLE)
                    .setBody(new Buffer().write(png.toByteArray()));
        }
        if (path.startsWith("/media/")) {
            return new MockResponse().setHeader("Content-Type", "video/mp4").setHeader("Cache-Control", CACHEABLE)
                    .setBody(new Buffer().write(new byte[16 * 1024]));
        }
        if (path.startsWith("/burl/")) {
            return new MockResponse();
        }
        if (path.startsWith("/click/")) {
            return new MockResponse().setHeader("Content-Type", "text/html")
                    .setBody("<html><body>Advertiser's page</body></html>");
        }
        return new MockResponse().setResponseCode(404).setBody("Not found");
    }

    private MockResponse answerAd(HttpUrl url) throws JSONException {
        String placement = String.valueOf(url.queryParameter("pid"));
        String width = url.queryParameter("width") == null ? "320" : url.queryParameter("width");
        String height = url.queryParameter("height") == null ? "480" : url.queryParameter("height");
        JSONObject ad = new JSONObject()
                .put("width", Integer.parseInt(width))
                .put("height", Integer.parseInt(height))
                .put("price", 1.75)
                .put("currency", "EUR")
                .put("cid", "campaign-" + placement)
                .put("crid", "creative-" + placement);
        switch (placement) {
            case "image":
                ad.put("type", "image")
                        .put("adm", creative("/creative/" + placement + ".png"))
                        .put("imageWidth", 320)
                        .put("imageHeight", 50);
                break;
            case "html":
                ad.put("type", "html")
                        .put("adm", "<a href=\"" + creative("/click/" + placement) + "\">Visit the advertiser</a>");
                break;
            case "vast":
                ad.put("type", "vast")
                        .put("adm", "<VAST version=\"3.0\"><Ad id=\"" + placement + "\"><InLine><Creatives><Creative><Linear>"
                                + "<Duration>00:00:10</Duration><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\">"
                                + "<![CDATA[" + creative("/media/" + placement + ".mp4") + "]]></MediaFile></MediaFiles>"
                                + "</Linear></Creative></Creatives></InLine></Ad></VAST>");
                break;
            case "broken":
                return new MockResponse().setBody("<html><body>Maintenance</body></html>");
            case "down":
                return new MockResponse().setResponseCode(503).setBody("Service Unavailable");
            default:
                return new MockResponse().setBody(new JSONObject()
                        .put("type", "error")
                        .put("errorCode", "NO_AD")
                        .put("subErrorCode", "NO_DEMAND")
                        .toString());
        }
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(ad.put("clickUrl", creative("/click/" + placement))
                        .put("burl", burlOf(placement))
                        .toString());
    }

    @Override
    public void close() throws IOException {
        api.shutdown();
        creatives.shutdown();
    }
}
