/*
 * Process-wide singleton that installs a default uncaught-exception handler. The handler appends
 * each crash to a daily log file under the external cache, then passes the exception to whichever
 * default handler was set before. Recording depends on init having stored the Application, because
 * saveCrashInfo returns early while it is null.
 */
package com.weldeno.utils;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class CrashHandler {

    /**
     * Eagerly created, so getInstance always returns this same object.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Application application;
    /**
     * Guarded by the synchronized init so the handler is installed at most once.
     */
    private boolean installed;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // The application is replaced on every call, but the handler is installed only on the
        // first call, so repeated init calls never chain the handler onto itself.
        this.application = application;
        if (installed) {
            return;
        }
        installed = true;
        // The earlier default handler is kept and called after the log is written, so its crash
        // handling still runs. If none was set, only the log is written.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                saveCrashInfo(thread, ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        // No application, no external cache directory, or a crash folder that cannot be created
        // all drop the record silently.
        if (application == null) {
            return;
        }
        File cacheDir = application.getExternalCacheDir();
        if (cacheDir == null) {
            return;
        }
        File dir = new File(cacheDir, "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // <externalCacheDir>/crash/crash-<yyyy-MM-dd>.log, uploaded by LoginRequestApi.
        File file = new File(dir, "crash-" + TimeUtils.getTimeString() + ".log");
        // Opened in append mode, so several crashes on the same day go into one file, each
        // followed by a blank line.
        try (PrintWriter writer = new PrintWriter(
                new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8))) {
            writer.println(TimeUtils.getDateTimeString() + " thread:" + thread.getName());
            ex.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            LogUtil.errorLog("saveCrashInfo:" + e.getMessage());
        }
    }
}
