/*
 * File helpers for two stores: a daily append-only log in the external cache directory, and a
 * one-line device id file in private app storage. saveDeviceFilePath overwrites the id file and
 * readDeviceFile reads back its first line, so together they round-trip a single-line id.
 */
package com.weldeno.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    private static final String LOG_DIR = "muu";
    private static final String DEVICE_FILE = "muu_device_id";

    /**
     * Synchronized on the class, so concurrent callers in this process never interleave their
     * lines. Returns silently when there is no context, no external cache, or the folder cannot be
     * created.
     */
    public static synchronized void saveLogToDevice(Context context, String msg) {
        if (context == null) {
            return;
        }
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return;
        }
        File dir = new File(cacheDir, LOG_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // One file per day: <externalCacheDir>/muu/<yyyy-MM-dd>_log.log, uploaded by LoginRequestApi.
        File file = new File(dir, TimeUtils.getTimeString() + "_log.log");
        // Append mode keeps the day's earlier entries. Each entry is a timestamp, a space, the
        // message and a newline.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(TimeUtils.getDateTimeString() + " " + msg + "\n");
        } catch (IOException e) {
            LogUtil.errorLog("saveLogToDevice:" + e.getMessage());
        }
    }

    public static String readDeviceFile(Context context) {
        // A missing file reads as an empty string, just like an empty or unreadable one.
        File file = new File(context.getFilesDir(), DEVICE_FILE);
        if (!file.exists()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static void saveDeviceFilePath(Context context, String deviceId) {
        File file = new File(context.getFilesDir(), DEVICE_FILE);
        // false truncates the file, so each save replaces the previous id. No newline is written.
        // An id containing a line break is read back only up to that break, and readDeviceFile's
        // trim removes surrounding whitespace.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
            writer.write(deviceId);
        } catch (IOException e) {
            LogUtil.errorLog("saveDeviceFilePath:" + e.getMessage());
        }
    }
}
