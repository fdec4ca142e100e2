/*
 * Drives the SDK the way the game does, through static PlatformInterface calls, and checks both
 * what the server recorded and what the "SDK" GameObject was sent. Each test starts after
 * unityStarts has initialised the SDK and waited out its splash. Most tests then log in as a guest
 * and enter the game with ROLE before their scenario. The helpers read UnityPlayer.messages and
 * FirebaseAnalytics.loggedEvents, which are cleared per test, so counts start at this test.
 * Several steps sleep just over half a second of real time because the SDK ignores a tap that
 * comes sooner.
 */
package com.galrodex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallero.api.GameHost;
import com.unity3d.player.UnityPlayer;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.login.AllLoginDialog;
import com.weldeno.moduel.login.FbLogic;
import com.weldeno.moduel.login.LoginRequestApi;
import com.weldeno.moduel.logout.LogoutDialog;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.utils.ViewUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Unity's part: the static PlatformInterface drives ThirdPlatform; the GameObject "SDK" hears back. */
@RunWith(RobolectricTestRunner.class)
public class PlatformInterfaceTest extends GameHost {
    /**
     * ROLE's five values reappear in order in the enterGame request's cr, rn, rl, ps and pn
     * fields, checked as "r7 Lan 3 s2 S2".
     */
    private static final String ROLE = "{\"RoleID\":\"r7\",\"RoleName\":\"Lan\",\"Level\":\"3\",\"AreaID\":\"s2\",\"AreaName\":\"S2\"}";

    @Before
    public void unityStarts() {
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
        FirebaseAnalytics.loggedEvents.clear();
        PlatformInterface.init(activity, "SDK");
        // the splash (no HiddenSplash) stays until the SDK's init, sdk/init included, has finished
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        await(() -> !splash.isShowing());
        assertTrue(server.paths().contains("sdk/init"));
    }

    /** What the GameObject got through method, oldest first. */
    private static List<String> heard(String method) {
        List<String> got = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            // Every message is asserted to target "SDK", so a message to any other GameObject
            // fails whichever test reads messages.
            assertEquals("SDK", m[0]);
            if (m[1].equals(method)) {
                got.add(m[2]);
            }
        }
        return got;
    }

    private static int firebase(String event) {
        int n = 0;
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.loggedEvents) {
            // Counts every logged event of that name, so a repeated event shows as 2 rather than
            // being merged.
            n += e.name.equals(event) ? 1 : 0;
        }
        return n;
    }

    /** Like await; a view the SDK opens whose layout is not in this tree yet fails to inflate on the way. */
    private static void awaitPast(BooleanSupplier done) {
        try {
            await(done);
        } catch (Resources.NotFoundException noLayoutYet) {
            // The retry resumes the wait once the inflate error has passed; a second such error
            // fails the test.
            await(done);
        }
    }

    /** The login dialog's button; while the dialog's layout is not in this tree, what that button does. */
    private void press(String button) throws InterruptedException {
        // the SDK takes one tap in each half second of real time
        Thread.sleep(510);
        // Cast because the latest dialog must be the login dialog; any other dialog fails here
        // with ClassCastException.
        AllLoginDialog dialog = (AllLoginDialog) ShadowDialog.getLatestDialog();
        if (dialog.isShowing()) {
            dialog.findViewById(ViewUtil.getIdRs(activity, button)).performClick();
        } else if (button.startsWith("guest")) {
            LoginRequestApi.loginGuest(dialog);
        } else {
            FbLogic.getInstance().click(activity, dialog);
        }
    }

    private JSONObject login(String button) throws Exception {
        // Counting earlier logins first lets the same helper serve a second login and return only
        // the newest OnLoginSuccess payload.
        final int before = heard("OnLoginSuccess").size();
        try {
            // The return value of 1 is checked only when login() does not throw.
            assertEquals(1, PlatformInterface.login());
        } catch (Resources.NotFoundException noLoginLayoutYet) {
            // the dialog is made, it only cannot inflate
        }
        press(button);
        await(() -> heard("OnLoginSuccess").size() > before);
        return new JSONObject(heard("OnLoginSuccess").get(before));
    }

    private void enterGame() {
        // Message 12 carries the role JSON, and the wait ends once the session's sdkRoleId is set.
        PlatformInterface.DealMessage(12, ROLE);
        await(() -> SdkSession.getInstance().getGameInfo().sdkRoleId != null); // the server took the entry
    }

    @Test
    public void loginEnterGameAndLevelReachTheServerAndTheGame() throws Exception {
        JSONObject login = login("guest_login_btn");
        assertEquals("Android", login.getString("Device"));
        PlatformInterface.DealMessage(5, "{\"Level\":\"2\"}"); // not in game yet: not reported
        enterGame();
        Map<String, String> entry = server.lastRequest("game/enterGame");
        // The entry request must carry, as ui and t, the userid and token the game was given at
        // login.
        assertEquals(login.getString("userid"), entry.get("ui"));
        assertEquals(login.getString("token"), entry.get("t"));
        assertEquals("r7 Lan 3 s2 S2", entry.get("cr") + " " + entry.get("rn") + " " + entry.get("rl") + " "
                + entry.get("ps") + " " + entry.get("pn"));
        assertEquals(1, firebase("开始新手任务"));
        enterGame(); // the novice event is once per install
        // The second entry adds nothing, so the count of 2 comes from message 11.
        PlatformInterface.DealMessage(11, "");
        assertEquals(2, firebase("开始新手任务"));

        // Once in the game, a level change is sent once as game/roleLevel with rl 4, and the
        // getters show the new level with the other entry values. The frequency of 1 also shows
        // that the level 2 sent before entry never went out.
        PlatformInterface.DealMessage(5, "{\"Level\":\"4\"}");
        await(() -> server.lastRequest("game/roleLevel") != null);
        assertEquals("4", server.lastRequest("game/roleLevel").get("rl"));
        assertEquals(1, Collections.frequency(server.paths(), "game/roleLevel"));
        assertEquals("r7 Lan 4 s2 S2", PlatformInterface.getRoleID() + " " + PlatformInterface.getRoleName() + " "
                + PlatformInterface.getLevel() + " " + PlatformInterface.getAreaID() + " " + PlatformInterface.getAreaName());
    }

    @Test
    public void logoutByTheGameAndByTheSdk() throws Exception {
        JSONObject first = login("guest_login_btn");
        // Kept to show that the dialog after logout is a new one.
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        enterGame();
        // The game's logout must produce exactly one OnLogout and a login/userLogout request;
        // awaitPast tolerates a view failing to inflate on the way.
        PlatformInterface.logout();
        awaitPast(() -> heard("OnLogout").size() == 1);
        await(() -> server.paths().contains("login/userLogout"));
        // the SDK logs in again, by hand and not automatically with the saved guest
        assertTrue(ShadowDialog.getLatestDialog() instanceof AllLoginDialog);
        assertNotSame(firstDialog, ShadowDialog.getLatestDialog());
        // this time with Facebook, whose screen answers through the game's onActivityResult
        LoginManager.setSignInAccount("fb42", "Lan");
        press("facebook_login_btn");
        // init's notification permission request was started before it
        ShadowActivity.IntentForResult started;
        // Skips earlier intents started for a result until the Facebook login one. If none
        // matches, started becomes null and the loop throws.
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (!LoginManager.ACTION_LOGIN.equals(started.intent.getAction()));
        // Answers the login screen as the game forwards it, with RESULT_OK and no data.
        PlatformInterface.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, null);
        await(() -> heard("OnLoginSuccess").size() == 2);
        assertEquals("fb42", server.lastRequest("login/thirdLogin").get("ta"));
        JSONObject second = new JSONObject(heard("OnLoginSuccess").get(1));
        // The Facebook login yields a different user than the guest, and the game receives the
        // session's current token.
        assertNotEquals(first.getString("userid"), second.getString("userid"));
        assertEquals(SdkSession.getInstance().getToken(), second.getString("token"));
        PlatformInterface.DealMessage(5, "{\"Level\":\"9\"}"); // out of the game since the logout: not reported
        enterGame();
        // enterGame only shows the entry happened, and the absence of any roleLevel request shows
        // that level 9 was dropped.
        assertFalse(server.paths().contains("game/roleLevel"));

        // the account centre the float window opens, and its exit
        MuuFloatClass.getInstance().openSdkDialog(activity, false);
        // The account centre is a fragment tagged "android"; awaitPast tolerates its layout
        // failing to inflate.
        awaitPast(() -> activity.getFragmentManager().findFragmentByTag("android") != null);
        Thread.sleep(510); // the SDK takes one tap in each half second of real time
        ((CustomerPorSdkDialog) activity.getFragmentManager().findFragmentByTag("android")).logoutAccount();
        // The logout from the SDK's own account screen must reach the game as a second OnLogout.
        await(() -> heard("OnLogout").size() == 2);
    }

    @Test
    public void unpaidPayReachesTheOrderButNotTheGame() throws Exception {
        // Starts a new billing catalogue with one product priced at 19,990,000 micros, that is
        // $19.99.
        BillingClient.reset();
        BillingClient.addProduct("gem60", "60 gems", 19_990_000, "USD", "$19.99");
        login("guest_login_btn");
        enterGame();
        Thread.sleep(500); // a player's taps are not closer than that
        // The extra JSON supplies the order id o-1 and product gem60, which reappear in the order
        // request as co and pi.
        PlatformInterface.pay("gem60", "60 gems", "desc", 1999, 19.99f, "{\"PlatformID\":\"gem60\",\"OrderID\":\"o-1\"}");
        await(() -> server.lastRequest("pay/orderInfo") != null);
        Map<String, String> order = server.lastRequest("pay/orderInfo");
        assertEquals("o-1 gem60 19", order.get("co") + " " + order.get("pi") + " " + order.get("gm")); // the amount: exchange cut to int
        // the billing screen answers unpaid: the loading dialog closes, nothing is owned
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
        // ThirdPlatform's PayCallBack is empty: the game hears only its login
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void customEventTutorialAndRecharge() throws Exception {
        login("guest_login_btn");
        enterGame();
        String value = new JSONObject().put("ajEventKey", "aj1").put("fireBaseKey", "\\u0062oss").toString();
        // VNCustomEvents forwards the nested value's keys as the Adjust token and the Firebase
        // event name, and also logs the event to the server tagged with the current role.
        PlatformInterface.DealMessage(1000, new JSONObject().put("CustomDataType", "VNCustomEvents")
                .put("CustomDataValue", value).toString());
        assertEquals("aj1", Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1).getEventToken());
        assertEquals(1, firebase("boss"));
        await(() -> server.lastRequest("sdk/gameEventLog") != null);
        assertEquals("boss r7", server.lastRequest("sdk/gameEventLog").get("en") + " " + server.lastRequest("sdk/gameEventLog").get("cr"));

        PlatformInterface.DealMessage(5, "{\"Level\":\"\"}"); // a level the game has not given
        // A5VNCustomEvents logs the tutorial-complete event and reports sdk/newbieTask, even after
        // an empty level was sent.
        PlatformInterface.DealMessage(1000, "{\"CustomDataType\":\"A5VNCustomEvents\"}");
        assertEquals(1, firebase("完成新手任务"));
        await(() -> server.paths().contains("sdk/newbieTask"));

        Thread.sleep(500); // past the SDK's fast-click guard
        // openRecharge starts an activity for a server page keyed by game 1001 and the current
        // user.
        PlatformInterface.DealMessage(1000, "{\"CustomDataType\":\"openRecharge\"}");
        String page = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(page, page.startsWith(server.url() + "login/autoLogin?game_id=1001&userid="));
    }

    /** The exit dialog exitGame opens; once a day the review flow may come first, with no dialog. */
    private Dialog exitDialog() {
        // exitGame returns 1 either way. When no new dialog appears, the first call went to the
        // review flow, and a second call must open the LogoutDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        assertEquals(1, PlatformInterface.exitGame());
        if (ShadowDialog.getLatestDialog() == before) {
            PlatformInterface.exitGame();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitGameAndTheConfigReads() throws Exception {
        // Cancel must send nothing, and OK must send a single OnExit with "false".
        exitDialog().findViewById(ViewUtil.getIdRs(activity, "ch_dialog_logout_cancel")).performClick();
        assertTrue(heard("OnExit").isEmpty());
        exitDialog().findViewById(ViewUtil.getIdRs(activity, "ch_dialog_logout_ok")).performClick();
        assertEquals(Arrays.asList("false"), heard("OnExit"));

        Bundle meta = new Bundle();
        meta.putString("IsPortrait", "yes");
        meta.putInt("TTADDebug", 1);
        metaData(meta);
        // GetDodSdkCfg reads string meta-data, readMetaString turns the int 1 into "1", and an
        // unset key gives an empty string rather than null.
        assertEquals("yes", PlatformInterface.GetDodSdkCfg("IsPortrait"));
        assertEquals("1", PlatformInterface.readMetaString(PlatformConfig.GetMetaData(), "TTADDebug"));
        assertEquals("", PlatformInterface.GetDodSdkCfg("HiddenSplash"));
    }
}
