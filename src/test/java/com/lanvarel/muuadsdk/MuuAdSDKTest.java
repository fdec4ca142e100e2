/*
 * Exercises MuuAdSDK's rewarded video against a local server and the test's own ad, Adjust and
 * Firebase classes. Every listener callback is recorded as a short string in calls, so each test
 * can assert the exact sequence. setUp points both hosts at the server and rebuilds the app,
 * activity and SdkSession the way start-up does, but no user is logged in until loginGuest runs.
 * The ad unit id comes from Mg_Ad_Unit_Id meta-data, so setUnitId must run before init.
 */
package com.lanvarel.muuadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallero.server.StandInServer;
import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.MuuInstance;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.ScreenUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MuuAdSDKTest {
    private static final String UNIT = "ca-app-pub-3940256099942544/5224354917";

    private StandInServer server;
    private Activity activity;
    /**
     * Filled in call order by the listener set in setUp, and empty at each test's start because
     * JUnit makes a new instance per test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        server.registerApp(1001, "key-1001");
        HttpConsts.HOST_PASSPORT = server.url();
        HttpConsts.HOST_PAY = server.url();
        Adjust.trackedAdRevenues.clear();
        FirebaseAnalytics.loggedEvents.clear();
        Application app = RuntimeEnvironment.getApplication();
        MuuInstance.getInstance().setApp(app); // as RalleRo.appStartUp does
        MuuAdSDK.appStartUp(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenUtil.saveMetrics(app, activity); // as RalleRo.init does
        SdkSession.clear();
        SdkSession.init(activity);
        SdkSession.getInstance().setAppId(1001);
        SdkSession.getInstance().setAppKey("key-1001");
        SdkSession.getInstance().setDeviceNo("dev-ad");
        MuuAdSDK.SetAdVideoListener(new MuuVideoListener() {
            public void videoClosed() { calls.add("closed"); }
            public void videoEarnedReward(int amount, String type) { calls.add("reward " + amount + " " + type); }
            public void videoLoadFailed(int code, String msg) { calls.add("loadFailed " + code); }
            public void videoLoadSuccess() { calls.add("loaded"); }
            public void videoShowFailed(int code, String msg) { calls.add("showFailed " + code + " " + msg); }
            public void videoShowed() { calls.add("showed"); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setUnitId(String unitId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ApplicationInfo ai = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // A new Bundle each time, so a null unitId leaves the key absent rather than keeping an
        // earlier value.
        ai.metaData = new Bundle();
        if (unitId != null) {
            ai.metaData.putString("Mg_Ad_Unit_Id", unitId);
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 1000 times, idling the main looper and sleeping 10 ms each time, so it waits
        // about ten seconds at most. The final assert fails if the condition never held.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** A guest login against the stand-in server, stored in the session as LoginRequestApi does on success. */
    private String loginGuest() throws Exception {
        final List<Map<String, String>> reply = new ArrayList<>();
        Params params = new Params();
        params.setPassportUrl("login/guestLogin");
        params.setDeviceNo();
        // The listener only collects the reply, and a failed reply fails the test at once with its
        // code and message.
        HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
            public void success(Map<String, String> map) { reply.add(map); }
            public void failed(int code, String msg) { fail(code + " " + msg); }
        });
        waitFor(() -> !reply.isEmpty());
        SdkSession session = SdkSession.getInstance();
        // The token returned here is later compared with the t field of the sdk/upvideoinfo
        // report.
        session.setToken(reply.get(0).get("token"));
        session.setUserName(reply.get(0).get("username"));
        session.setUserId(reply.get(0).get("userid"));
        return session.getToken();
    }

    @Test
    public void rewardedVideoIsShownRewardedReportedAndClosed() throws Exception {
        setUnitId(UNIT);
        // The ad grants 25 gems, which must reach videoEarnedReward as "reward 25 gems".
        RewardedAd.rewardAmount = 25;
        RewardedAd.rewardType = "gems";
        RewardedAd.valueMicros = 20000; // a total of exactly 0.02
        String token = loginGuest();
        MuuAdSDK.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // init alone loads an ad and reports "loaded" once the main looper has run.
        assertEquals(Arrays.asList("loaded"), calls);

        MuuAdSDK.playAdVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "showed"), calls);
        // The reward arrives only after playMillis of looper time, not when the ad is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardedAd.playMillis));
        assertEquals(Arrays.asList("loaded", "showed", "reward 25 gems"), calls);
        waitFor(() -> server.lastRequest("sdk/upvideoinfo") != null);
        // The reward report carries the unit id as adi and the session token as t.
        assertEquals(UNIT, server.lastRequest("sdk/upvideoinfo").get("adi"));
        assertEquals(token, server.lastRequest("sdk/upvideoinfo").get("t"));

        // The ad's dialog is captured before the second play so its close button can still be
        // pressed afterwards.
        Dialog ad = ShadowDialog.getLatestDialog();
        MuuAdSDK.playAdVideo(activity); // the shown ad again: it fails, and the next ad is loaded
        shadowOf(Looper.getMainLooper()).idle();
        ad.findViewById(android.R.id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // closed, then the next ad is loaded
        assertEquals(Arrays.asList("loaded", "showed", "reward 25 gems", "showFailed 1 The ad has already been shown.",
                "loaded", "closed", "loaded"), calls);

        // the impression's revenue: Adjust, Firebase, and the totals past 0.01 and 0.02
        AdjustAdRevenue revenue = Adjust.trackedAdRevenues.get(0);
        // valueMicros 20000 divided by 1,000,000 gives 0.02, compared within 1e-9 to allow for
        // floating error.
        assertEquals(0.02, revenue.getRevenue(), 1e-9);
        assertEquals(UNIT, revenue.getAdRevenueUnit());
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.loggedEvents) {
            names.add(e.name);
        }
        // The order is fixed: the impression first, then its revenue, then the threshold events
        // from lowest to highest.
        assertEquals(Arrays.asList("ad_impression", "Ad_Impression_Revenue", "Total_Ads_Revenue_001",
                "Total_Ads_Revenue_002"), names);
    }

    @Test
    public void notLoggedInIsRefused() throws Exception {
        setUnitId(UNIT);
        MuuAdSDK.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        MuuAdSDK.playAdVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Without loginGuest the ad still loads, but playing is refused with code -1003.
        assertEquals(Arrays.asList("loaded", "showFailed -1003 Please login first"), calls);
    }

    @Test
    public void noAdReadyIsRefused() throws Exception {
        setUnitId(null); // the unit id read is then the text "null", which does not load
        loginGuest();
        MuuAdSDK.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        MuuAdSDK.playAdVideo(activity);
        // No idle after playAdVideo: the refusal is reported synchronously, right after the load
        // failure from init.
        assertEquals(Arrays.asList("loadFailed 1", "showFailed -1002 The rewarded ad wasn't ready yet."), calls);
    }
}
