/*
 * Runs tasks off the main thread on one shared cached pool, which creates threads as needed and
 * reuses idle ones.
 */
package com.weldeno.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 子线程执行器
 */
public class ExeOperator {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runOnThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
