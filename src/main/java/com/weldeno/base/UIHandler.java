/*
 * Posts tasks to the main thread's message queue through one shared Handler.
 */
package com.weldeno.base;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行器
 */
public class UIHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
