// Stands in for a piece of the Pangle ad SDK: file helpers for its disk caches, used by the file job
// runner com.bytedance.sdk.openadsdk.yJi.YL (list a folder, touch a file).
package com.bytedance.sdk.component.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class GbB {

    private GbB() {
    }

    /**
     * The files (not folders) directly in dir, least recently modified first, ties by name; empty
     * when dir is null, missing or not a folder.
     */
    public static List<File> YL(File dir) {
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        list.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        return list;
    }

    /** Touches file: sets its last-modified time to now, so it counts as the most recently used. */
    public static void yJi(File file) throws IOException {
        if (file == null || !file.exists()) {
            throw new IOException("no such file: " + file);
        }
        if (!file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("cannot touch " + file);
        }
    }
}
