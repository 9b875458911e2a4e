package com.talletia.androidsdk.http2;

import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;

/**
 * Listener of an asynchronous HTTP request run by HttpExecutor. Only onResponse must be
 * implemented; the other events do nothing unless overridden.
 */
public interface HttpCallback {
    /**
     * The request was sent; the response is null when nothing came back.
     */
    void onResponse(HttpRequest request, HttpResponse2 response);

    /**
     * Sending the request threw.
     */
    default void onError(Exception e) {
    }

    /**
     * The request was cancelled before its response was reported.
     */
    default void onCancelled(HttpRequest request, HttpResponse2 response) {
    }

    /**
     * The request has ended, after any of the other events.
     */
    default void onComplete(HttpRequest request, HttpResponse2 response) {
    }

    /**
     * A response served from a cache rather than the network.
     */
    default void onCacheResponse(HttpRequest request, HttpResponse2 response) {
    }
}
