/*
 * Robolectric tests of two pieces of the ad SDK: a file runner subclass that records each listing
 * it hands to its callback, and a view visibility tracker timed by main-looper time. Each tracker
 * test builds a real Activity holding a bare View, so the tracker works on an attached view. The
 * tests advance the clock with idleFor rather than sleeping.
 */
package com.bytedance.sdk.openadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.model.gTj;
import com.bytedance.sdk.openadsdk.xy.visibility.yJi;
import com.bytedance.sdk.openadsdk.yJi.YL;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The tracker times itself with System.currentTimeMillis(); Robolectric only fakes that clock (so that
// idleFor moves it) in instrumented classes.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bytedance.sdk.openadsdk.xy.visibility")
public class ByteDancePiecesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileRunnerHandsListingsOverInTheOrderGiven() throws Exception {
        List<File> given = new ArrayList<>();
        // The folders are created out of alphabetical order, so the final assertion checks call
        // order rather than sorted order.
        for (String name : new String[] {"c", "a", "b"}) {
            File file = new File(tmp.newFolder(name), name + ".bin");
            Files.write(file.toPath(), new byte[] {1, 2, 3});
            given.add(file);
        }
        // The callback is awaited through a latch with one count per file, and its listings go
        // into a synchronized list so they can be added from any thread.
        List<List<File>> listings = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(given.size());
        YL runner = new YL() {
            @Override
            protected void YL(List<File> fileList) {
                listings.add(fileList);
                done.countDown();
            }

            @Override
            protected boolean YL(long spentTime, int fileNum) {
                return false;
            }

            @Override
            protected boolean YL(File file, long spentTime, int fileNum) {
                return false;
            }
        };
        for (File file : given) {
            runner.YL(file);
        }

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Each file is touched and the listing of its folder is handed over.
        assertEquals(Arrays.asList(Arrays.asList(given.get(0)), Arrays.asList(given.get(1)),
                Arrays.asList(given.get(2))), listings);
    }

    @Test
    public void trackerReportsOnceAfterTheViewStaysVisible() {
        List<gTj> reports = new ArrayList<>();
        gTj ad = new gTj();
        yJi tracker = yJi.YL(true, 1, attachedView(), ad, (model, state) -> reports.add(model));

        // Nothing is reported after 900 ms of looper time, and exactly one report of the model has
        // arrived by 1200 ms.
        tracker.YL(4);
        idleFor(900);
        assertEquals(0, reports.size());
        idleFor(300);
        assertEquals(Arrays.asList(ad), reports);

        // A second call with another value and a 5000 ms wait bring no further report, so the
        // single report is not repeated.
        tracker.YL(9);
        idleFor(5000);
        assertEquals(1, reports.size());
    }

    @Test
    public void trackerDoesNotReportWhenVisibilityIsBroken() {
        List<gTj> reports = new ArrayList<>();
        yJi tracker = yJi.YL(false, 2, attachedView(), new gTj(), (model, state) -> reports.add(model));

        // Three 800 ms spans are separated by changes of value, and the test expects no report at
        // all over the 2400 ms.
        tracker.YL(4);
        idleFor(800);
        tracker.YL(8);
        idleFor(800);
        tracker.YL(4);
        idleFor(800);

        assertEquals(0, reports.size());
    }

    private static View attachedView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // Idling the main looper lets the work posted by setup and setContentView run before the
        // view is handed to a tracker.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
