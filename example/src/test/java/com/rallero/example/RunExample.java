package com.rallero.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.rallero.server.StandInServer;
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

    private ExampleActivity activity;

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0);
        server.registerApp(1001, "example-app-key");
        HttpConsts.HOST_PASSPORT = server.url();
        HttpConsts.HOST_PAY = server.url();
        HttpConsts.HOST_RECHARGE = server.url();
        // the game's product in the store's catalogue; the store stand-in answers unpaid
        BillingClient.addProduct("gem_100", "100 Kim cương", 22000L * 1000000, "VND", "22.000 ₫");
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        press("init", "initFinished");
        shot(activity.getWindow().getDecorView(), "1-game");
        press("login", null);
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2-login");
        ShadowDialog.getLatestDialog().findViewById(ViewUtil.getIdRs(activity, "guest_login_btn")).performClick();
        waitFor("login success");
        shot(activity.getWindow().getDecorView(), "3-logged-in");
        press("enterGame", "enterGame success");
        press("updateLevel", "updateLevel success");
        press("onlinePay", "pay failed");
        press("logout", "LogoutSuccess");
        press("exit", null);
        Dialog exit = ShadowDialog.getLatestDialog();
        shot(exit.getWindow().getDecorView(), "4-exit");
        View ok = exit.findViewById(ViewUtil.getIdRs(activity, "ch_dialog_logout_ok"));
        if (ok != null) {
            ok.performClick();
            waitFor("exitCallback");
        }
        server.stop();
    }

    private void press(String button, String expected) {
        activity.getWindow().getDecorView().findViewWithTag(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (expected != null) {
            waitFor(expected);
        }
    }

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
