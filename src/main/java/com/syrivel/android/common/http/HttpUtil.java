/*
 * Wraps OkHttp for blocking GET and form POST calls and for an RxJava stream that runs a GET off
 * the calling thread. Every request is built by newHttpRequestBuilder, which sets the URL and
 * User-Agent. execRequest then runs it on a client built fresh for that call from a timeout in
 * milliseconds. The shorter overloads fill in DEFAULT_TIMEOUT and unwrap the response into a body,
 * a string or a stream.
 */
package com.syrivel.android.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpUtil {

    private static final String CLIENT_USER_AGENT = "ActivTouch-Android-Client";
    /**
     * Milliseconds; newHttpClientBuilder applies it to both the connect and the read timeout, so
     * 5000 allows up to five seconds for each.
     */
    private static final int DEFAULT_TIMEOUT = 5000;

    private static final MediaType POST_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    /**
     * Cold stream: each subscription performs its own GET on the io scheduler and emits the whole
     * body as one string, then completes. Any exception, including an IOException from the call,
     * goes to onError instead.
     */
    private static Observable<String> newAsyncHttpStream(final String url) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    subscriber.onNext(HttpUtil.get(url));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io());
    }

    /**
     * The request still runs on the io scheduler; only onNext, onCompleted and onError are
     * delivered on the Android main thread.
     */
    public static Observable<String> newAndroidAsyncHttpStream(String url) {
        return newAsyncHttpStream(url).observeOn(AndroidSchedulers.mainThread());
    }

    public static OkHttpClient newHttpClient() {
        return newHttpClient(DEFAULT_TIMEOUT);
    }

    public static OkHttpClient newHttpClient(int timeout) {
        return newHttpClientBuilder(timeout).build();
    }

    /**
     * Each client built here is new, so calls made through these factory methods share no
     * connection pool or other client state.
     */
    public static OkHttpClient.Builder newHttpClientBuilder(int timeout) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        httpClientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        return httpClientBuilder;
    }

    public static Request.Builder newHttpRequestBuilder(String url) {
        return new Request.Builder()
                .addHeader("User-Agent", CLIENT_USER_AGENT)
                .url(url);
    }

    public static String get(String url) throws IOException {
        return get(url, DEFAULT_TIMEOUT).string();
    }
    /**
     * The response stays open until the caller closes the returned stream.
     */
    public static InputStream getByte(String url) throws IOException {
        return get(url, DEFAULT_TIMEOUT).byteStream();
    }

    /**
     * OkHttp's execute does not throw on HTTP error statuses, so a 404 or 500 body is returned
     * here just like a 200 body.
     */
    public static ResponseBody get(String url, int timeout) throws IOException {
        return getResponse(url, timeout).body();
    }

    public static Response getResponse(String url) throws IOException {
        return getResponse(url, DEFAULT_TIMEOUT);
    }

    public static Response getResponse(String url, int timeout) throws IOException {
        return getResponse(newHttpClient(timeout), url);
    }

    public static Response getResponse(OkHttpClient httpClient, String url) throws IOException {
        Request request = newHttpRequestBuilder(url).build();
        return execRequest(httpClient, request);
    }

    public static Response getResponse(Request request, int timeout) throws IOException {
        return execRequest(newHttpClient(timeout), request);
    }

    public static String post(String url, String urlParams) throws IOException {
        return post(url, urlParams, DEFAULT_TIMEOUT).body().string();
    }

    /**
     * urlParams is sent as is as the form body, so it must already be URL-encoded, e.g.
     * a=1&b=x%20y.
     */
    public static Response post(String url, String urlParams, int timeout) throws IOException {
        Request request =
                newHttpRequestBuilder(url)
                        .post(RequestBody.create(POST_MEDIA_TYPE, urlParams))
                        .build();

        return execRequest(newHttpClient(timeout), request);
    }

    private static Response execRequest(OkHttpClient httpClient, Request request) throws IOException {
        return httpClient.newCall(request).execute();
    }
}
