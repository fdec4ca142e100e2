/*
 * Takes a logged-in guest through the game flows: entering a game, firing the heartbeat alarm, a
 * level update, logout and a second login, then a failed enter with the server stopped, and the
 * back action with its exit and review dialogs. Callbacks append their names to calls, and the
 * tests wait on and assert that list and the server's logged requests. Dialogs are driven by
 * clicking views found by resource id in the latest shown dialog. The stored core info decides
 * whether back shows the exit dialog or the review flow.
 */
package com.rallero.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;

import com.weldeno.base.MuuConsts;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends GameHost {

    /**
     * Callback outcomes in arrival order; JUnit makes a new instance for each test, so each test
     * starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private EnterGameCallBack enterGameCallBack() {
        return new EnterGameCallBack() {
            @Override
            public void success() {
                calls.add("enter");
            }

            @Override
            public void exit() {
                calls.add("exit");
            }
        };
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ViewUtil.getIdRs(activity, id)).performClick();
    }

    @Test
    public void enterGameLevelUpAndLogout() throws Exception {
        initSdk();
        loginGuest();
        RalleRo.enterGame(activity, "7", "Máy chủ 7", "role-9", "Hiệp sĩ", 3, enterGameCallBack());
        await(() -> calls.contains("enter"));
        GameInfo info = SdkSession.getInstance().getGameInfo();
        // The serverNo the session holds matches the ps value sent in the enterGame request.
        assertEquals(server.lastRequest("game/enterGame").get("ps"), info.serverNo);
        assertNotNull(info.serverId);
        assertNotNull(info.sdkRoleId);
        assertNotNull(info.sdkSessionId);
        // the heartbeat the server switched on goes out when its alarm fires
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Sends the next scheduled alarm's PendingIntent directly instead of waiting for its time
        // to come.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        await(() -> server.paths().contains("stat/gameHeart"));

        RalleRo.updateLevel("Hiệp sĩ", 4, new GameCallBack() {
            @Override
            public void success() {
                calls.add("level");
            }

            @Override
            public void failed(String message) {
                calls.add("level failed " + message);
            }
        });
        // Two entries are "enter" plus the level outcome; a failure lands at index 1 as "level
        // failed" and its message, which the next assert prints.
        await(() -> calls.size() == 2);
        assertEquals("level", calls.get(1));
        // The level goes to the server as the string "4" under rl.
        assertEquals("4", server.lastRequest("game/roleLevel").get("rl"));

        RalleRo.logoutAccount(activity, new LogoutCallBack() {
            @Override
            public void LogoutSuccess() {
                calls.add("logout");
            }
        });
        await(() -> calls.contains("logout"));
        // The callback and the server's logout request are awaited separately, since one can
        // arrive before the other.
        await(() -> server.paths().contains("login/userLogout"));
        assertFalse(SdkSession.getInstance().isLogin());
        // a new login opens its dialog again
        Dialog before = ShadowDialog.getLatestDialog();
        loginGuest();
        assertTrue(ShadowDialog.getLatestDialog() != before);
    }

    @Test
    public void aFailedEnterGameOffersRetryAndItsCancelExits() {
        initSdk();
        loginGuest();
        // Stopping the server after login makes the enterGame request fail while the session stays
        // logged in.
        server.stop();
        RalleRo.enterGame(activity, "7", "Máy chủ 7", "role-9", "Hiệp sĩ", 3, enterGameCallBack());
        // The wait ends once a showing dialog has the alert cancel button, which is the retry
        // offer.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ViewUtil.getIdRs(activity, "ch_dialog_alert_cancel")) != null);
        // the review flow is not due today, so back shows the exit dialog
        SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo("0", TimeUtils.getTimeString(), "true"));
        // Cancelling the retry shows the exit dialog, and its OK runs the game's exit callback.
        click(ShadowDialog.getLatestDialog(), "ch_dialog_alert_cancel");
        click(ShadowDialog.getLatestDialog(), "ch_dialog_logout_ok");
        await(() -> calls.contains("exit"));
        // The enter callback never fired for the failed request.
        assertFalse(calls.contains("enter"));
    }

    @Test
    public void backShowsTheExitDialogOrOnceADayTheReview() {
        initSdk();
        loginGuest();
        final int[] exits = new int[1];
        // reviewed today already: always the exit dialog, whose OK logs out and runs the game's exit
        SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo("0", TimeUtils.getTimeString(), "true"));
        // The counter counts runs of the game's exit callback.
        RalleRo.handleBackAction(activity, () -> exits[0]++);
        click(ShadowDialog.getLatestDialog(), "ch_dialog_logout_ok");
        await(() -> exits[0] == 1);
        await(() -> server.paths().contains("login/userLogout"));
        // The OK also cleared the session's current user id.
        assertNull(SdkSession.getInstance().getCurrentUserId());

        // a new day: one time in five the review flow runs instead, and then not again that day
        for (int i = 0; i < 80 && !SpUtil.getString(activity, MuuConsts.CORE_INFO, "").endsWith("true"); i++) {
            SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo("0", "2000-01-01", "false"));
            Dialog before = ShadowDialog.getLatestDialog();
            RalleRo.handleBackAction(activity, () -> exits[0]++);
            if (ShadowDialog.getLatestDialog() != before) {
                click(ShadowDialog.getLatestDialog(), "ch_dialog_logout_cancel");
            }
        }
        // After the review runs, the record holds today's date with true.
        assertTrue(SpUtil.getString(activity, MuuConsts.CORE_INFO, "").endsWith(TimeUtils.getTimeString() + "@#true"));
        // Only the first test's OK counted; none of the cancelled exit dialogs ran the exit
        // callback.
        assertEquals(1, exits[0]);
    }
}
