/*
 * Runs an HTTPS GET against the URL a subclass returns from getUrl and delivers the result through
 * RequestListener. send wraps loadRequest's Observable so the network call runs on the computation
 * scheduler and the shared requestObserver receives the result on the Android main thread. A 200
 * response passes its body to onSuccess. A gateway error code, a missing URL or any I/O failure
 * becomes onFailure(ConnectionError). Other status codes complete with an empty body.
 */
package io.pelradex.sdk.ads.core.request;

import android.content.Context;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

public abstract class BaseRequest {
    protected Context context;
    protected AdType adType;
    protected RequestType requestType;
    protected RequestListener requestListener;

    /**
     * Shared by every send on this instance; with a null listener both the results and the errors
     * are dropped.
     */
    public Observer<String> requestObserver = new Observer<String>() {
        @Override
        public void onSubscribe(@NonNull Disposable d) { }
        @Override
        public void onNext(@NonNull String body) {
            if (requestListener != null) {
                requestListener.onSuccess(body);
            }
        }
        @Override
        public void onError(@NonNull Throwable e) {
            // Every failure ends here, including the missing-URL NullPointerException and the
            // 502–504 ConnectException, and all of them map to the same ConnectionError code.
            e.printStackTrace();

            if (requestListener != null) {
                requestListener.onFailure(ErrorCodes.ConnectionError);
            }
        }
        @Override
        public void onComplete() { }
    };

    public BaseRequest(Context context, AdType adType, RequestType requestType, RequestListener requestListener)
    {
        this.context = context;
        this.adType = adType;
        this.requestType = requestType;
        this.requestListener = requestListener;
    }

    public abstract String getUrl();

    /**
     * Cold Observable: nothing runs until it is subscribed, each subscription makes a fresh
     * request, and any exception thrown is passed on as onError.
     */
    public Observable<String> loadRequest() {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    String response = makeRequestCall();

                    emitter.onNext(response);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Runs the request on the computation scheduler and hands its result to requestObserver on
     * the main thread.
     */
    public void send() {
        loadRequest()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    private String makeRequestCall() throws IOException {
        HttpsURLConnection httpsURLConnection = null;
        String response = "";
        String errorResponse;

        try
        {
            String url = getUrl();

            if (url == null || url.isEmpty()) {
                LoggingUtilAds.d("Request url is null or empty. Canceling request");
                // Thrown only to abort; the finally block still runs, and loadRequest turns the
                // exception into onError.
                throw new NullPointerException();
            }

            LoggingUtilAds.d("Making network request with Url: " + url);

            URL requestUrl = new URL(url);

            // The cast requires an https URL; an http URL yields a plain connection, and the
            // ClassCastException is reported as a connection error.
            httpsURLConnection = (HttpsURLConnection) requestUrl.openConnection();
            httpsURLConnection.setRequestMethod("GET");
            // Values are in milliseconds: 8 seconds to read and 4 seconds to connect.
            httpsURLConnection.setReadTimeout(8000);
            httpsURLConnection.setConnectTimeout(4000);
            httpsURLConnection.setDoInput(true);

            // This call sends the request and blocks until the status line arrives or a timeout
            // fires.
            int responseCode = httpsURLConnection.getResponseCode();

            switch (responseCode) {
                case 200:
                    response = readInputStreamToString(httpsURLConnection);
                    break;

                default:
                    // getErrorStream returns null when no error body was sent, which reads as an
                    // empty body.
                    InputStream inputStream = httpsURLConnection.getErrorStream();
                    Scanner scanner = new Scanner(inputStream == null ? new ByteArrayInputStream(new byte[0]) : inputStream);
                    // \Z matches only at the end of input, so the whole error body is read as one
                    // token.
                    scanner.useDelimiter("\\Z");
                    errorResponse = scanner.hasNext() ? scanner.next() : "";

                    // A 401 is only logged, and other unlisted codes such as 404 fall through, so
                    // the caller gets the empty string as a successful body.
                    switch (responseCode) {
                        case 401:
                            LoggingUtilAds.w("Response error: " + errorResponse);
                            break;

                        case 502:
                        case 503:
                        case 504:
                            // The error body, after a newline, becomes the exception message.
                            throw new ConnectException("\n" + errorResponse);
                        default:
                            break;
                    }
                    break;
            }
        } finally {
            // Runs on every path, including the thrown exceptions, so the connection is always
            // disconnected.
            try {
                assert httpsURLConnection != null;
                httpsURLConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Returns the body with its lines joined and no separators between them, so "a\nb" becomes
     * "ab"; a read failure is only logged and the result is null.
     */
    private String readInputStreamToString(HttpURLConnection connection) {
        String result = null;
        InputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                total.append(line);
            }

            result = total.toString();
        } catch (Exception e) {
            LoggingUtilAds.i( "Error reading InputStream");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LoggingUtilAds.i("Error closing InputStream");
                }
            }
        }

        return result;
    }

}
