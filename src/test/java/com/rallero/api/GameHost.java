/*
 * Before each test, prepares what a game gives the SDK: a server with the app id and key
 * registered, the HTTP host constants pointed at its URL, the Android ID, manifest meta-data,
 * login and billing state reset, appStartUp, and a resumed Activity. Tests then call initSdk and
 * loginGuest in that order. metaData can be called later to add keys, since it writes into the
 * same ApplicationInfo the SDK reads. await drives the main looper, and the other helpers wait on
 * it for the SDK's callbacks.
 */
package com.rallero.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.rallero.server.StandInServer;
import com.weldeno.http.HttpConsts;
import com.weldeno.moduel.google.GoogleProductMgr;
import com.weldeno.utils.ViewUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What a game does around the SDK in the tests: the manifest meta-data, the backend stand-in on a
 * local port with the hosts pointed at it, appStartUp and an Activity.
 */
public abstract class GameHost {

    /**
     * The same pair is registered with the server and written into the meta-data, so the two must
     * stay in step.
     */
    protected static final int APP_ID = 1001;
    protected static final String APP_KEY = "test-app-key";

    /**
     * A new server, app and activity are set up for every test by startGame; the server is stopped
     * in stopGame.
     */
    protected StandInServer server;
    protected Application app;
    protected Activity activity;

    @Before
    public void startGame() {
        server = StandInServer.start(0);
        server.registerApp(APP_ID, APP_KEY);
        // The host constants are static, so every test overwrites the previous test's values with
        // its own server's URL; all three hosts point to one server, so login, pay and recharge
        // requests all land there.
        HttpConsts.HOST_PASSPORT = server.url();
        HttpConsts.HOST_PAY = server.url();
        HttpConsts.HOST_RECHARGE = server.url();
        app = RuntimeEnvironment.getApplication();
        // the device's own id, which the SDK makes its device number from
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Bundle meta = new Bundle();
        meta.putInt("MG_AppID", APP_ID);
        meta.putString("MG_AppKey", APP_KEY);
        meta.putString("SDK_TYPE", "1");
        // The meta-data is in place before appStartUp, which runs after it.
        metaData(meta);
        // each test starts as a new process would: no login and no billing client yet
        RalleRo.isLogin = false;
        GoogleProductMgr.getInstance().destoryClient();
        RalleRo.appStartUp(app);
        // The Activity is built after appStartUp, and setup() takes it through create, start and
        // resume before any test uses it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopGame() {
        // Running in @After, this stops the server even when a test fails.
        server.stop();
    }

    /** Puts more meta-data into the host's manifest. */
    protected void metaData(Bundle meta) {
        // Robolectric's mutable package info is changed in place, so the SDK's later meta-data
        // reads see these keys.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // An app whose manifest has no meta-data has a null bundle here.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        // putAll overwrites keys that already exist, so a test's later call can replace a value
        // set in startGame.
        info.metaData.putAll(meta);
    }

    /** Runs the main looper until the condition holds: HTTP replies and background tasks arrive on it. */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 20 seconds of real time. The condition is tested before any looper work,
        // so one that already holds returns at once.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor moves the main looper's clock 100 ms and runs the tasks due by then; the
            // short real sleep gives the server and other background threads time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs a guest in as a player does: RalleRo.login, then the guest button of the dialog it opens. */
    protected void loginGuest() {
        // A one-element array holds the outcome so the anonymous callback can write it. It stays
        // null until a callback fires, then holds "ok", the failure message, or "exit".
        final String[] done = new String[1];
        RalleRo.login(activity, new LoginCallBack() {
            @Override
            public void success(String userName, String userId, String token, boolean needBind) {
                done[0] = "ok";
            }

            @Override
            public void failed(String msg) {
                done[0] = msg;
            }

            @Override
            public void exit() {
                done[0] = "exit";
            }

            @Override
            public void accountLogout() {
            }
        }, false);
        // Runs the tasks login posted, so its dialog is showing before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // the SDK takes one tap in each half second of real time
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The guest button is looked up in the latest dialog, so this assumes the login dialog is
        // the last one shown.
        ShadowDialog.getLatestDialog().findViewById(ViewUtil.getIdRs(activity, "guest_login_btn")).performClick();
        await(() -> done[0] != null);
        // Any outcome but success fails the test, with the message or "exit" as its text.
        if (!"ok".equals(done[0])) {
            throw new AssertionError(done[0]);
        }
    }

    /** The page a browser or web view shows for url, as the server sends it. */
    protected static String browse(String url) throws java.io.IOException {
        // The body is read whole and decoded as UTF-8; try-with-resources closes the stream even
        // when reading fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The text of the SDK's latest toast (CHToast shows its text in its own view). */
    protected String toastText() {
        // The text is looked up by id inside the toast's view, so this assumes the latest toast
        // was shown with that custom view.
        android.widget.TextView text = ShadowToast.getLatestToast().getView().findViewById(ViewUtil.getIdRs(activity, "ch_toast_tv"));
        return text.getText().toString();
    }

    /** Calls RalleRo.init as a game does and waits for initFinished. */
    protected boolean initSdk() {
        // Null until initFinished fires; the returned value is the update flag passed to that
        // callback.
        final Boolean[] hasUpdate = new Boolean[1];
        RalleRo.init(activity, app, RalleRo.PORTRAIT, false, new InitCallBack() {
            @Override
            public void initFinished(boolean update) {
                hasUpdate[0] = update;
            }

            @Override
            public void updateDialogClosed() {
            }
        });
        await(() -> hasUpdate[0] != null);
        return hasUpdate[0];
    }
}
