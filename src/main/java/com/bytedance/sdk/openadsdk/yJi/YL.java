/*
 * Queues file jobs on a private single-thread executor, so jobs run one at a time in submission
 * order. Each FileJob calls yJi(File), which hands a file listing to the subclass's YL(List);
 * yJi(List) sums file lengths.
 */
package com.bytedance.sdk.openadsdk.yJi;

import com.bytedance.sdk.component.utils.GbB;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class YL {
    private final ExecutorService yJi;

    /**
     * Chooses which directory yJi(File) lists; false by default.
     */
    protected boolean listGivenFolder = false;

    public YL() {
        this.yJi = Executors.newSingleThreadExecutor();
    }

    private void yJi(File file) throws IOException {
        // With listGivenFolder set, the handler gets the listing of file itself. Otherwise file goes
        // to GbB.yJi first, and the handler gets the listing of its parent directory.
        if (listGivenFolder) {
            YL(GbB.YL(file));
        } else {
            // A failure here is swallowed, so the parent listing still reaches the handler.
            try {
                GbB.yJi(file);
            } catch (Throwable e) {
            }
            YL(GbB.YL(file.getParentFile()));
        }
    }

    public void YL(File file) throws IOException {
        // Returns at once, and the returned Future is not kept.
        yJi.submit(new FileJob(file));
    }

    protected abstract void YL(List<File> fileList);

    protected abstract boolean YL(long spentTime, int fileNum);

    protected abstract boolean YL(File file, long spentTime, int fileNum);

    long yJi(List<File> files) {
        long size = 0;
        for (File f : files) {
            // File.length gives 0 for a missing file; for example, lengths 100 and 250 sum to 350.
            size += f.length();
        }
        return size;
    }

    private class FileJob implements Callable<Void> {
        private final File yJi;


        private FileJob(File file) {
            this.yJi = file;
        }

        @Override
        public Void call() throws Exception {
            YL.this.yJi(yJi);
            return null;
        }
    }
}
