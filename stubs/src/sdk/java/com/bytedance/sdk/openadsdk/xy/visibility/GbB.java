// Stands in for a piece of the Pangle ad SDK: the registry of visibility trackers and its timer. While
// any tracker is registered, a tick on the main thread every TICK_MS checks each one: a tracker whose
// view is gone, stopped or rebound (state 3) is dropped; one whose view is not on screen now (state 2)
// has its visible time reset; otherwise its check GbB() runs. A tracker that has reported is dropped.
package com.bytedance.sdk.openadsdk.xy.visibility;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class GbB {

    static final long TICK_MS = 100;
    private static final int TICK = 1;

    static final Set<yJi> TRACKERS = new CopyOnWriteArraySet<>();
    private static Handler handler;

    private GbB() {
    }

    /** Registers tracker for the ticks; registering it again changes nothing. Any thread. */
    public static void YL(yJi tracker) {
        TRACKERS.add(tracker);
        schedule();
    }

    /** Unregisters tracker, so it gets no more ticks. Any thread. */
    public static void yJi(yJi tracker) {
        TRACKERS.remove(tracker);
    }

    private static synchronized void schedule() {
        if (TRACKERS.isEmpty()) {
            return;
        }
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper(), msg -> {
                tick();
                return true;
            });
        }
        if (!handler.hasMessages(TICK)) {
            handler.sendEmptyMessageDelayed(TICK, TICK_MS);
        }
    }

    private static void tick() {
        for (yJi tracker : TRACKERS) {
            int state = tracker.yJi();
            if (state == 3) {
                yJi(tracker);
                continue;
            }
            if (state == 2) {
                tracker.fU();
            } else {
                tracker.GbB();
            }
            if (tracker.ZN()) {
                yJi(tracker);
            }
        }
        schedule();
    }
}
