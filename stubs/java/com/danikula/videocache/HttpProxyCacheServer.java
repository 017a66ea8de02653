/*
 * Stand-in for AndroidVideoCache, which no registry here serves. Only the members that the SDK
 * calls.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A proxy on this machine's loopback: the player reads a remote file through it while it is
 * written to the cache under the context's cache dir. Once a file is whole, its proxy URL is the
 * file itself.
 */
public class HttpProxyCacheServer {
    private final File cacheDir;
    private final ServerSocket serverSocket;
    private final Map<String, Set<CacheListener>> cacheListeners = new ConcurrentHashMap<>();

    public HttpProxyCacheServer(Context context) {
        // The cache here has no size limit and nothing is evicted; AndroidVideoCache trims its
        // cache, by default to a total size.
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("The video cache proxy could not start", e);
        }
        startThread(this::acceptConnections);
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        return "http://localhost:" + serverSocket.getLocalPort() + "/" + Uri.encode(url);
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        cacheListeners.computeIfAbsent(url, key -> new CopyOnWriteArraySet<>()).add(cacheListener);
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        for (Set<CacheListener> listeners : cacheListeners.values()) {
            listeners.remove(cacheListener);
        }
    }

    private File cacheFile(String url) {
        return new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }

    private static void startThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "HttpProxyCacheServer");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptConnections() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                startThread(() -> serve(socket));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers one GET for /{encoded url}: the remote file goes to the player and to the cache at
     * once, and is renamed into place when whole.
     */
    private void serve(Socket socket) {
        try (Socket client = socket) {
            // Only the request line is read, so Range headers are ignored and every answer is the
            // whole file with 200; AndroidVideoCache answers ranged requests with 206 partial
            // content.
            String requestLine = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
            String url = Uri.decode(requestLine.split(" ")[1].substring(1));
            File file = cacheFile(url);
            File partial = new File(file.getPath() + ".download");
            // Each request downloads the file anew, while AndroidVideoCache shares one download
            // per URL among its clients.
            URLConnection connection = new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream cache = new FileOutputStream(partial)) {
                long length = connection.getContentLengthLong();
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\n" + (length >= 0 ? "Content-Length: " + length + "\r\n" : "")
                        + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                byte[] buffer = new byte[8192];
                long cached = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    cache.write(buffer, 0, read);
                    cached += read;
                    notifyListeners(url, partial, length > 0 ? (int) (cached * 100 / length) : 0);
                }
            }
            if (partial.renameTo(file)) {
                notifyListeners(url, file, 100);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void notifyListeners(String url, File file, int percentsAvailable) {
        Set<CacheListener> listeners = cacheListeners.get(url);
        if (listeners != null) {
            for (CacheListener listener : listeners) {
                listener.onCacheAvailable(file, url, percentsAvailable);
            }
        }
    }
}
