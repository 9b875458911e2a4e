/*
 * Runs HTTP requests on a shared pool of four threads and tracks, per key, the most recent request
 * still pending. Each execute variant records a RequestInfo with a random session id, stamps that
 * id on the callback, and then submits a task. When the task finishes, it delivers the result only
 * if the map still holds a matching session id, then clears the entry. download uses a
 * url-and-path key and stores its RequestAttributes so cancel can flag them, while isPending just
 * looks up a key; all state is static and shared by every caller.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import com.talletia.iptvclient.android.androidsdk.operation.response.DataCallback;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestInfo;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {
    private static final String TAG = RequestManager.class.getSimpleName();

    public static final String POST = "post";
    public static final String PUT = "put";
    public static final String GET = "get";

    private static final int THREAD_COUNT = 4;
    /**
     * Maps a request key to the RequestInfo of its latest submission: the url for execute,
     * executeWithParams and executeWithBody, and url + " : " + destPath for download and cancel.
     * Every read and write synchronizes on the map itself.
     */
    private static HashMap pendingTasks = new HashMap();
    /**
     * Four worker threads run all requests, so a fifth submission waits in the pool's queue until
     * one finishes.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT);

    /**
     * Runs an HTTP GET on the pool and hands the result to callback only when this call is still
     * the latest one made for url; a null or empty url returns without calling back.
     */
    public static void execute(final String url, final RequestAttributes attrs, final DataCallback
            callback) {
        if (null == url || "".equals(url)) {
            return;
        }

        final RequestInfo rps = new RequestInfo();
        rps.setTimestamp(System.currentTimeMillis());
        UUID uuid = UUID.randomUUID();
        rps.setSessionId(uuid);
        synchronized (pendingTasks) {
            if (pendingTasks.containsKey(url)) {
                final RequestInfo last = (RequestInfo) pendingTasks.get(url);

                // Equality is decided by RequestInfo.equals; on a match the call is dropped and
                // its callback is never invoked, otherwise the new entry replaces any older one
                // for the url.
                if (rps.equals(last)) {
                    return;
                }
            }
            pendingTasks.put(url, rps);
        }

        // The session id must be set before the task is submitted, since the worker compares it
        // with the map entry to tell whether this callback belongs to the latest request.
        if (null != callback) {
            callback.setSessionId(rps.getSessionId());
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                final String result = HttpUtil.httpGet(url, attrs);

                synchronized (pendingTasks) {
                    if (pendingTasks.containsKey(url)) {
                        final RequestInfo last = (RequestInfo) pendingTasks.get(url);

                        if (null != callback) {
                            // Example: calls A then B for the same url leave B's entry in the map,
                            // so when A's response arrives the ids differ and only B's callback
                            // gets data. onData runs on the pool thread while the map lock is
                            // held, so other calls here block until it returns.
                            if (last.getSessionId().equals(callback.getSessionId())) {
                                callback.onData(result, null);
                                // The entry is removed only here, so with a null callback the url
                                // stays in the map and isPending keeps reporting it.
                                pendingTasks.remove(url);
                            }
                        }
                    }
                }
            }
        } );
    }

    /**
     * Same flow as execute, but sends params as a form POST and passes them back to onData with
     * the result.
     */
    public static void executeWithParams(final String url, final List params,
                                         final RequestAttributes
                                                 attrs, final DataCallback callback) {
        if (null == url || "".equals(url)) {
            return;
        }

        final RequestInfo rps = new RequestInfo();
        rps.setTimestamp(System.currentTimeMillis());
        UUID uuid = UUID.randomUUID();
        rps.setSessionId(uuid);
        rps.setParams(params);
        synchronized (pendingTasks) {
            if (pendingTasks.containsKey(url)) {
                final RequestInfo last = (RequestInfo) pendingTasks.get(url);

                if (rps.equals(last)) {
                    return;
                }
            }
            pendingTasks.put(url, rps);
        }

        if (null != callback) {
            callback.setSessionId(rps.getSessionId());
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                final String result = HttpUtil.httpPostForm(url, params, attrs);

                synchronized (pendingTasks) {
                    if (pendingTasks.containsKey(url)) {
                        final RequestInfo last = (RequestInfo) pendingTasks.get(url);

                        if (null != callback) {
                            if (last.getSessionId().equals(callback.getSessionId())) {
                                callback.onData(result, params);
                                pendingTasks.remove(url);
                            }
                        }
                    }
                }
            }
        } );
    }

    /**
     * Same flow as execute, but POSTs body as the request body and passes body to onData; the body
     * is recorded on the RequestInfo through setUrl.
     */
    public static void executeWithBody(final String url, final String body, final
    RequestAttributes attrs, final DataCallback callback) {
        if (null == url || "".equals(url)) {
            return;
        }

        final RequestInfo rps = new RequestInfo();
        rps.setTimestamp(System.currentTimeMillis());
        UUID uuid = UUID.randomUUID();
        rps.setSessionId(uuid);
        rps.setUrl(body);
        synchronized (pendingTasks) {
            if (pendingTasks.containsKey(url)) {
                final RequestInfo last = (RequestInfo) pendingTasks.get(url);

                if (rps.equals(last)) {
                    return;
                }
            }
            pendingTasks.put(url, rps);
        }

        if (null != callback) {
            callback.setSessionId(rps.getSessionId());
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                final String result = HttpUtil.httpPostBody(url, body, attrs);

                synchronized (pendingTasks) {
                    if (pendingTasks.containsKey(url)) {
                        final RequestInfo last = (RequestInfo) pendingTasks.get(url);

                        if (null != callback) {
                            if (last.getSessionId().equals(callback.getSessionId())) {
                                callback.onData(result, body);
                                pendingTasks.remove(url);
                            }
                        }
                    }
                }
            }
        } );
    }

    /**
     * Queues a download of url into destPath with no callback; a null or empty url or destPath is
     * logged and ignored.
     */
    public static void download(final String url, final String destPath, final
    RequestAttributes attrs) {
        LogEx.d(TAG, "URI=" + url + ",strDesPath=" + destPath + ",attr=" + attrs);

        if (null == url || "".equals(url)) {
            LogEx.w(TAG, "URI is empty!");
            return;
        }

        if (null == destPath || "".equals(destPath)) {
            LogEx.w(TAG, "strDesPath is empty!");
            return;
        }

        final RequestInfo rps = new RequestInfo();
        rps.setTimestamp(System.currentTimeMillis());
        UUID uuid = UUID.randomUUID();
        rps.setSessionId(uuid);
        // Keeping attrs on the entry lets cancel reach them later through getRequest().
        rps.setRequest(attrs);
        // Keyed by both url and destination, so the same url fetched to two paths runs twice; for
        // url u and path p the key is "u : p".
        final String key = url + " : " + destPath;
        LogEx.d(TAG, "primaryKey=" + key);
        synchronized (pendingTasks) {
            if (pendingTasks.containsKey(key)) {
                LogEx.d(TAG, "Already exist,primaryKey=" + key);
                RequestInfo last = (RequestInfo) pendingTasks.get(key);

                if (rps.equals(last)) {
                    LogEx.w(TAG, "Same download!rps=" + rps);
                    return;
                }
            }

            pendingTasks.put(key, rps);

        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                LogEx.d(TAG, "URI=" + url);

                // attrs must be non-null here. A cancel made before the worker starts skips the
                // transfer; after that, stopping it is left to HttpUtil.download.
                if (!attrs.isCancelled()) {
                    HttpUtil.download(url, destPath, attrs);
                }

                synchronized (pendingTasks) {
                    // The key is removed whether the download ran or was skipped.
                    pendingTasks.remove(key);
                }
            }
        } );

    }

    /**
     * Builds the same key as download, removes its entry and calls cancel on its attributes; a key
     * with no pending entry does nothing.
     */
    public static void cancel(final String url, final String destPath) {
        LogEx.d(TAG, "URI=" + url + ",strDesPath=" + destPath);

        if (null == url || "".equals(url)) {
            LogEx.w(TAG, "URI is empty!");
            return;
        }

        if (null == destPath || "".equals(destPath)) {
            LogEx.w(TAG, "strDesPath is empty!");
            return;
        }

        final String key = url + " : " + destPath;
        RequestInfo rps;
        synchronized (pendingTasks) {
            rps = (RequestInfo) pendingTasks.remove(key);
        }
        if (null != rps) {
            rps.getRequest().cancel();
        }

    }

    /**
     * Looks up the raw key, so a download is found only when passed url + " : " + destPath rather
     * than its url alone.
     */
    public static boolean isPending(final String url) {
        synchronized (pendingTasks) {
            return pendingTasks.containsKey(url);
        }
    }
}
