package io.pelradex.sdk.ads.utils.logging;

import android.util.Log;

import io.pelradex.sdk.ads.PelradexAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Logging wrapper that writes to android.util.Log under TAG, gated by the SDK debug setting.
 */
public class LoggingUtilAds {

    /**
     * Public and non-final, so reassigning it changes the tag for all later messages.
     */
    public static String TAG = "PelradexAds";

    /**
     * Debug message. Sends DEBUG level message to {@link android.util.Log}.
     *
     * @param message message to be logged.
     */
    public static void d(final String message) {
        log(message, LogLevel.DEBUG);
    }

    /**
     * Assertion message. Sends WARN level message to {@link android.util.Log}.
     *
     * @param message message to be logged.
     */
    public static void a(final String message) {
        log(message, LogLevel.ASSERT);
    }

    /**
     * Error message. Sends ERROR level message to {@link android.util.Log}.
     *
     * @param message message to be logged.
     */
    public static void e(final String message) {
        log(message, LogLevel.ERROR);
    }

    /**
     * Warning message. Sends WARN level message to {@link android.util.Log}.
     *
     * @param message message to be logged.
     */
    public static void w(final String message) {
        log(message, LogLevel.WARN);
    }

    /**
     * Informational message. Sends INFO level message to {@link android.util.Log}.
     *
     * @param message message to be logged.
     */
    public static void i(final String message) {
        log(message, LogLevel.INFO);
    }

    /**
     * Verbose message. Sends VERBOSE level message to {@link android.util.Log}.
     *
     * @param message message to be logged.
     */
    public static void v(final String message) {
        log(message, LogLevel.VERBOSE);
    }

    /**
     * Logs when settings are still null or debug mode is on, so everything before settings are set
     * is always logged. Calls PelradexAds.getInstance() on every message.
     */
    private static void log(final String message, final LogLevel logLevel) {
        if (PelradexAds.getInstance().getSettings() != null && !PelradexAds.getInstance().getSettings().isDebugModeEnabled()) return;
        switch (logLevel) {
            case DEBUG:
                Log.d(TAG, message);
                break;
            case ASSERT:
            case WARN:
                Log.w(TAG, message);
                break;
            case ERROR:
                Log.e(TAG, message);
                break;
            case INFO:
                Log.i(TAG, message);
                break;
            case VERBOSE:
                Log.v(TAG, message);
                break;
        }
    }

    enum LogLevel {
        DEBUG,
        ASSERT,
        ERROR,
        WARN,
        INFO,
        VERBOSE
    }

    /**
     * "logcat -d" dumps the current buffer and exits. Lines are joined without separators, so the
     * result is one unbroken string. Returns null on IOException.
     */
    public static String getLog() {
        try {
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
            }
            bufferedReader.close();
            process.destroy();
            return log.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
