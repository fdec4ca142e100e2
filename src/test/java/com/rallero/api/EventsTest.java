/*
 * Checks that the SDK's tutorial, novice-task and custom event calls reach the Adjust and Firebase
 * Analytics records and the server, and that a new push token is handed to Adjust. Each test gets
 * a fresh app, server and Activity from GameHost. The event test adds the Adjust tokens to the
 * manifest meta-data before initSdk and loginGuest, and the tokens it asserts are the values
 * stored under those meta-data keys.
 */
package com.rallero.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.service.MuuFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends GameHost {

    /**
     * True if any event Adjust recorded carries this token; order and count are ignored, so a
     * token tracked twice passes the same as once.
     */
    private static boolean adjust(String token) {
        for (AdjustEvent event : Adjust.trackedEvents) {
            if (token.equals(event.getEventToken())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the parameters of the first logged event with that name, or null if none was logged,
     * so a caller that chains containsKey or getString fails with a NullPointerException rather
     * than an assertion message when the event is missing.
     */
    private static Bundle firebase(String name) {
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.loggedEvents) {
            if (name.equals(event.name)) {
                return event.params;
            }
        }
        return null;
    }

    @Test
    public void tutorialNoviceAndCustomEventsReachAdjustFirebaseAndTheServer() {
        Bundle tokens = new Bundle();
        tokens.putString("Adjust_TutorialComplete", "tut001");
        tokens.putString("Adjust_EventNoviceTaskStart", "nov001");
        metaData(tokens);
        initSdk();
        loginGuest();

        RalleRo.tutorialComplete(activity, "tutorial", 1);
        // Adjust and Firebase are checked only after await has run the main looper until the
        // server has logged the newbieTask request.
        await(() -> server.paths().contains("sdk/newbieTask"));
        assertTrue(adjust("tut001"));
        assertTrue(firebase("完成新手任务").containsKey("tutorialComplete_time"));

        // No await follows, so the Adjust and Firebase records for the task start are expected to
        // exist as soon as the call returns.
        RalleRo.eventNoviceTaskStart();
        assertTrue(adjust("nov001"));
        assertTrue(firebase("开始新手任务") != null);

        // no role yet: the content goes to Firebase only
        RalleRo.customBuryingPoint("", "open_shop");
        // The empty Adjust token and the unset role still log the event to Firebase, with the
        // session's adid as its device_id.
        assertEquals(SdkSession.getInstance().getAdid(), firebase("open_shop").getString("device_id"));
        GameInfo role = new GameInfo();
        role.roleId = "role-9";
        SdkSession.getInstance().setGameInfo(role);
        // Once the session holds a role, the event is sent to the server with the event name as en
        // and the role id as cr, and its token goes to Adjust.
        RalleRo.customBuryingPoint("cus001", "buy_sword");
        await(() -> server.paths().contains("sdk/gameEventLog"));
        assertEquals("buy_sword", server.lastRequest("sdk/gameEventLog").get("en"));
        assertEquals("role-9", server.lastRequest("sdk/gameEventLog").get("cr"));
        assertTrue(adjust("cus001"));
        // Exactly one gameEventLog request, so the earlier call without a role sent none.
        assertEquals(1, server.paths().stream().filter("sdk/gameEventLog"::equals).count());
    }

    @Test
    public void aNewPushTokenIsHandedToAdjust() {
        // setupService creates the service and runs its onCreate, so onNewToken is called as it
        // would be on a running service.
        MuuFirebaseMessagingService service = Robolectric.setupService(MuuFirebaseMessagingService.class);
        service.onNewToken("push-token-2");
        assertEquals("push-token-2", Adjust.pushToken);
    }
}
