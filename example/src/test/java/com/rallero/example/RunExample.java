/*
 * Runs the example game end to end under Robolectric with native graphics, against a local server.
 * The HTTP hosts are pointed at that server and a store product is registered. Buttons are then
 * pressed in the order a player would, and each step waits for its line in the activity's log. The
 * second test drives the Unity entry points instead and waits on UnityPlayer.messages. Screens are
 * saved as PNGs, and the tracked Adjust events and Unity messages are printed at the end.
 */
package com.rallero.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.galrodex.ad.DodADHelper;
import com.galrodex.platform.PlatformInterface;
import com.rallero.server.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.weldeno.http.HttpConsts;
import com.weldeno.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the example game under Robolectric against the backend stand-in, presses its buttons in
 * the order a player would and saves a PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunExample {

    /**
     * Set by each test before the helpers run; press and waitFor use its window and its log.
     */
    private ExampleActivity activity;

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0);
        server.registerApp(1001, "example-app-key");
        // All three hosts are redirected before the activity is built, so no request goes to the
        // default hosts.
        HttpConsts.HOST_PASSPORT = server.url();
        HttpConsts.HOST_PAY = server.url();
        HttpConsts.HOST_RECHARGE = server.url();
        // the game's product in the store's catalogue; the store stand-in answers unpaid
        BillingClient.addProduct("gem_100", "100 Kim cương", 22000L * 1000000, "VND", "22.000 ₫");
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        // The init step waits for initFinished. The login step has no expected text because it
        // opens a dialog; its guest button is clicked and only then does the test wait for login
        // success.
        press("init", "initFinished");
        shot(activity.getWindow().getDecorView(), "1-game");
        press("login", null);
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2-login");
        ShadowDialog.getLatestDialog().findViewById(ViewUtil.getIdRs(activity, "guest_login_btn")).performClick();
        waitFor("login success");
        shot(activity.getWindow().getDecorView(), "3-logged-in");
        press("enterGame", "enterGame success");
        press("updateLevel", "updateLevel success");
        press("video", "videoEarnedReward");
        // Closing the ad dialog is what produces videoClosed; the reward line was already awaited
        // by the press above.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        waitFor("videoClosed");
        // A failed payment is the expected outcome, because the registered product is answered as
        // unpaid.
        press("onlinePay", "pay failed");
        press("logout", "LogoutSuccess");
        // The exit button also opens a dialog. If that dialog has no ch_dialog_logout_ok button,
        // the run ends without waiting for exitCallback.
        press("exit", null);
        Dialog exit = ShadowDialog.getLatestDialog();
        shot(exit.getWindow().getDecorView(), "4-exit");
        View ok = exit.findViewById(ViewUtil.getIdRs(activity, "ch_dialog_logout_ok"));
        if (ok != null) {
            ok.performClick();
            waitFor("exitCallback");
        }
        // Adjust.config and Adjust.trackedEvents are read after the run, to show the app token and
        // the event tokens the SDK used.
        System.out.println("[adjust] app token " + Adjust.config.getAppToken() + ", Facebook app id " + Adjust.config.getFbAppId());
        for (AdjustEvent event : Adjust.trackedEvents) {
            System.out.println("[adjust] event " + event.getEventToken());
        }
        server.stop();
    }

    /** Unity's part: its activity, then PlatformInterface and DodADHelper as a Unity game calls them. */
    @Test
    public void runAsUnity() throws Exception {
        StandInServer server = StandInServer.start(0);
        server.registerApp(1001, "example-app-key");
        HttpConsts.HOST_PASSPORT = server.url();
        HttpConsts.HOST_PAY = server.url();
        HttpConsts.HOST_RECHARGE = server.url();
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Must be set before PlatformInterface.init, because PlatformConfig.GetMetaData reads the
        // current activity and returns null without one.
        UnityPlayer.currentActivity = activity;

        PlatformInterface.init(activity, "SDK");
        // With null, waitForMessage only runs the looper for about four seconds so init can
        // settle.
        waitForMessage(null);
        PlatformInterface.login();
        // The login dialog is shown through the main looper, so the looper is idled before the
        // guest button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(ViewUtil.getIdRs(activity, "guest_login_btn")).performClick();
        waitForMessage("OnLoginSuccess");
        // Type 12 makes PlatformInterface store these role fields before the message is forwarded
        // to the platform.
        PlatformInterface.DealMessage(12, "{\"RoleID\":\"r1\",\"RoleName\":\"Hiệp sĩ\",\"Level\":\"1\","
                + "\"AreaID\":\"1\",\"AreaName\":\"Máy chủ 1\",\"RoleCreateTime\":\"1700000000\"}");
        DodADHelper.getInstance().Init(activity, "SDK");
        DodADHelper.getInstance().ShowVideoAD("{\"CodeId\":\"c1\",\"Extra\":\"e1\",\"UserID\":\"u1\"}");
        waitForMessage("OnMessage");
        // Each entry is printed as gameObject.method(message).
        for (String[] message : UnityPlayer.messages) {
            System.out.println("[unity] " + message[0] + "." + message[1] + "(" + message[2] + ")");
        }
        server.stop();
    }

    /**
     * Polls UnityPlayer.messages until one has the given method name, advancing the main looper by
     * 100 ms and sleeping 10 ms each round, and fails after 30 seconds. With null it loops only
     * while the clock is before end minus 26 seconds: with end at now plus 30 s that is about 4 s,
     * after which it returns.
     */
    private void waitForMessage(String method) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (method == null ? System.nanoTime() < end - TimeUnit.SECONDS.toNanos(26)
                : UnityPlayer.messages.stream().noneMatch(m -> m[1].equals(method))) {
            if (System.nanoTime() > end) {
                throw new AssertionError("no " + method);
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks the button tagged with that label and runs the tasks already queued on the main
     * looper. It then waits for expected in the log, unless expected is null.
     */
    private void press(String button, String expected) {
        activity.getWindow().getDecorView().findViewWithTag(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (expected != null) {
            waitFor(expected);
        }
    }

    /**
     * Fails with the whole log text after 30 seconds. Each round moves the looper clock by 100 ms
     * so delayed posts fire, and sleeps 10 ms so background threads can finish and post back.
     */
    private void waitFor(String text) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!activity.log.getText().toString().contains(text)) {
            if (System.nanoTime() > end) {
                throw new AssertionError("no '" + text + "' in:\n" + activity.log.getText());
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Width and height are clamped to at least 1 because Bitmap.createBitmap rejects zero sizes,
     * which a view that has not been laid out can report.
     */
    private static void shot(View view, String name) throws Exception {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[example] screen saved: target/screens/" + name + ".png");
    }
}
