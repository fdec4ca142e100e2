/*
 * Parameterized over ad networks, each row runs two sessions against the DodADHelper bridge. The
 * first has every meta-data key set and should deliver the reward message, or nothing. The second
 * is broken in the row's way and should deliver the failure code and message prefix. Each session
 * rewrites the application meta-data, builds a fresh Activity as UnityPlayer.currentActivity and
 * clears the recorded messages, then calls Init and ShowVideoAD while the main looper runs.
 * Messages are read as GameObject, method and JSON triples, and only the first one is checked.
 */
package com.galrodex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.rallero.api.GameHost;
import com.unity3d.player.UnityPlayer;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.login.LoginRequestApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The game's part, as Unity does it: the DodAdType meta-data picks the network, then Init and
 * ShowVideoAD through DodADHelper; the game reads OnMessage at its GameObject.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DodADHelperTest extends GameHost {
    /**
     * Carries CodeId, Extra and UserID; the failing rows whose failBy starts with "{" replace it
     * entirely.
     */
    private static final String PARAM = "{\"CodeId\":\"c1\",\"Extra\":\"e1\",\"UserID\":\"u1\"}";
    // Every network's ids and keys, each set in the manifest unless the failing run clears one.
    private static final String[] KEYS = {"TTADID", "TTADAPPName", "DodAdTradplusID", "DodAdTradplusAppId",
            "DodAdAppKey", "DodMediaID", "DodPosId", "Dod4399AppId", "DodAppKey", "DodAppId", "DodXiaoMiAppName",
            "DodXiaoMiPosId", "DodOppoGameID", "DodOppoPosId", "DodMeiZuAppKey", "DodMeiZuPosId", "DodQiHuAppKey",
            "DodQiHuSpaceID", "DodUCADID", "DodUCPosId", "DodNuBiYaAppId", "DodNuBiYaPosId", "DodAdPosId", "Mg_Ad_Unit_Id"};

    /**
     * DodAdType; the reward's ret and msg (msg null: the param comes back; ret null: nothing is
     * sent); how the failing run fails ("-KEY" that id left out, "{..}" that param, "finish" the
     * activity closed before the show); the failure's ret and the start of its msg.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {3}")
    public static List<Object[]> networks() {
        // Test names join type and failBy, so the two DodXiaoMiType rows appear as "DodXiaoMiType
        // finish" and "DodXiaoMiType -DodXiaoMiPosId".
        return Arrays.asList(new Object[][]{
                {"DodTTAdType", "0", "", "{\"Extra\":\"e1\"}", "-2", "build adslot info failed"},
                {"NoSuchType", "0", "", "{\"Extra\":\"e1\"}", "-2", "build adslot info failed"},
                {"DodTradplusAdType", "0", null, "-DodAdTradplusID", null, null},
                {"DodU8SDKAdType", null, null, "{\"Extra\":\"e1\"}", null, null},
                {"DodVivoAdType", "0", null, "-DodPosId", "-2", "load video error :"},
                {"DodXiaoMiType", "0", null, "finish", "-3", "play video error :"},
                {"DodXiaoMiType", "0", null, "-DodXiaoMiPosId", "-3", "load video error :"},
                {"DodOppoType", "0", null, "finish", "-3", "play video error :"},
                {"DodOppoType", "0", null, "-DodOppoPosId", "-3", "load video error :"},
                {"DodMeiZuAdType", "0", null, "-DodMeiZuPosId", "-2", "load video 激励视频广告尚未缓存就绪"},
                {"DodM4399AdType", "0", null, "-DodPosId", "-2", "load video error :"},
                {"DodM4399AdType", "0", null, "-Dod4399AppId", "-2", "load video error :ad not ready"},
                {"DodQiHuAdType", "0", null, "-DodQiHuSpaceID", "-3", "onAdLoadFailed  errorCode:"},
                {"DodUcAdType", "0", null, "-DodUCPosId", "-2", "load video error :"},
                {"DodJinLiAdType", "0", null, "-DodPosId", "-1", "errorCode="},
                {"DodNuBiYaType", "0", null, "finish", "-3", "play video error"},
                {"DodIronSourceType", "0", "", "{}", "-2", "build adslot info failed"},
                {"DodAppLovinMax", "0", null, "-DodAdPosId", "-4", "play video error,isReady is false"},
                {"DodAppLovinMax", "0", null, "finish", "-3", "play video error :"},
                {"DodMuYouAdType", "0", null, "-Mg_Ad_Unit_Id", "-3", "play video error :"},
        });
    }

    private final String type, okRet, okMsg, failBy, failRet, failMsg;

    public DodADHelperTest(String type, String okRet, String okMsg, String failBy, String failRet, String failMsg) {
        this.type = type;
        this.okRet = okRet;
        this.okMsg = okMsg == null ? PARAM : okMsg;
        this.failBy = failBy;
        this.failRet = failRet;
        this.failMsg = failMsg;
    }

    @Before
    public void runTasksAtOnce() {
        // Running AsyncTask work inline on the calling thread makes background loads finish before
        // the main looper is idled, so every run sees the same order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void showVideoAdReachesTheBridgesRewardAndFailureMessages() throws Exception {
        if (type.equals("DodMuYouAdType")) {
            // MuYou plays through MuuAdSDK, which shows ads to a logged-in user only.
            initSdk();
            // A one-element array lets the anonymous listener set a flag that the lambda passed to
            // await can read; a failed guest login fails the test at once.
            final boolean[] in = new boolean[1];
            LoginRequestApi.loginGuest(new IRequestListener<String>() {
                public void success(String s) { in[0] = true; }
                public void failed(int code, String msg) { throw new AssertionError(msg); }
            });
            await(() -> in[0]);
        }
        List<String[]> sent = show(false);
        // A null okRet marks a network that sends nothing on success, as in the U8 row, so an
        // empty list is required instead.
        if (okRet == null) {
            assertTrue(sent.isEmpty());
        } else {
            JSONObject first = onMessage(sent);
            assertEquals(okRet, first.getString("ret"));
            assertEquals(okMsg, first.getString("msg"));
            if (!type.equals("DodNuBiYaType") && !type.equals("DodMuYouAdType")) {
                // a second video from the same Init (Nubia's needs a load call first, MuYou's the first closed)
                sent.clear();
                // Re-reading sent works because show returned UnityPlayer.messages itself, so the
                // clear above and the new messages act on that same list.
                DodADHelper.getInstance().ShowVideoAD(PARAM);
                idle();
                assertEquals(okRet, onMessage(sent).getString("ret"));
            }
        }
        sent = show(true);
        // A null failRet means the failing session must also send nothing, as in the Tradplus and
        // U8 rows.
        if (failRet == null) {
            assertTrue(sent.isEmpty());
        } else {
            JSONObject first = onMessage(sent);
            assertEquals(failRet, first.getString("ret"));
            // Only the start of the message is compared, and the full message is passed as the
            // assertion text so a mismatch shows it.
            assertTrue(first.getString("msg"), first.getString("msg").startsWith(failMsg));
        }
    }

    private List<String[]> show(boolean failing) {
        Bundle meta = new Bundle();
        for (String key : KEYS) {
            // Mg_ keys get an ad-unit-shaped value, and every other key gets its own name plus
            // "-1", so DodPosId becomes "DodPosId-1".
            meta.putString(key, key.startsWith("Mg_") ? "ca-app-pub-1/2" : key + "-1");
        }
        meta.putInt("TTADDebug", 0);
        meta.putString("DodAdType", type);
        // A failBy such as "-DodPosId" removes just that key, so Init runs with every other id
        // present.
        if (failing && failBy.startsWith("-")) {
            meta.remove(failBy.substring(1));
        }
        // Replacing metaData on the shadow package info gives the next Init this row's values
        // instead of the previous session's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Cleared before Init so the returned list holds only this session's messages.
        UnityPlayer.messages.clear();

        DodADHelper.getInstance().Init(activity, "AdObject");
        idle();
        // Finishing after Init but before the show makes the show run against a closed activity.
        if (failing && failBy.equals("finish")) {
            activity.finish();
        }
        // A failBy starting with "{" is itself the argument, so "{}" sends a param with no fields
        // at all.
        String param = failing && failBy.startsWith("{") ? failBy : PARAM;
        DodADHelper.getInstance().ShowVideoAD(param);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardedAd.playMillis)); // MuYou's video rewards once it has played
        if (UnityPlayer.messages.isEmpty()) {
            // Nubia plays only a video an earlier call loaded.
            DodADHelper.getInstance().ShowVideoAD(param);
            idle();
        }
        // Returns the live UnityPlayer.messages list rather than a copy.
        return UnityPlayer.messages;
    }

    private static JSONObject onMessage(List<String[]> sent) throws Exception {
        // Fails on an empty list before indexing, then checks that the first message went to
        // "AdObject" as OnMessage, and parses its payload.
        assertTrue(!sent.isEmpty());
        assertEquals("AdObject", sent.get(0)[0]);
        assertEquals("OnMessage", sent.get(0)[1]);
        return new JSONObject(sent.get(0)[2]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
