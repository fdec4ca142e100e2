/*
 * Runs sdk token refreshes in two modes. The asynchronous refresh queues listeners in waiting, and
 * only the caller that finds no refresh running starts GameRequestApi.tokenRefresh; finish then
 * hands its answer to every queued listener. tokenRefreshSync blocks on the request and refuses to
 * nest.
 */
package com.weldeno.moduel.game;

import com.weldeno.http.IRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新token：同一时间只发一次 sdk/refreshToken，期间到来的请求等待同一结果
 */
public class TokenRefresh {

    private static final List<IRequestListener<String>> waiting = new ArrayList<>();
    private static boolean refreshing;
    private static boolean syncRefreshing;

    public static void refresh(IRequestListener<String> listener) {
        synchronized (waiting) {
            if (listener != null) {
                waiting.add(listener);
            }
            // A caller arriving during a refresh only queues, so three calls give one request and
            // three callbacks.
            if (refreshing) {
                return;
            }
            refreshing = true;
        }
        // The request is sent outside the lock.
        GameRequestApi.tokenRefresh(new IRequestListener<String>() {
            @Override
            public void success(String s) {
                for (IRequestListener<String> l : finish()) {
                    l.success(s);
                }
            }

            @Override
            public void failed(int code, String msg) {
                for (IRequestListener<String> l : finish()) {
                    l.failed(code, msg);
                }
            }
        });
    }

    private static List<IRequestListener<String>> finish() {
        synchronized (waiting) {
            // The list is copied and cleared under the lock so listeners run outside it, and a
            // listener that calls refresh again starts a new request.
            List<IRequestListener<String>> listeners = new ArrayList<>(waiting);
            waiting.clear();
            refreshing = false;
            return listeners;
        }
    }

    public static synchronized boolean tokenRefreshSync() {
        // A token-invalid answer to the refresh itself does not start another refresh.
        if (syncRefreshing) {
            return false;
        }
        syncRefreshing = true;
        try {
            return GameRequestApi.tokenRefreshSync();
        } finally {
            syncRefreshing = false;
        }
    }
}
