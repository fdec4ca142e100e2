/*
 * Robolectric tests of SDK start-up through RalleRo.init and the helpers inherited from GameHost:
 * device activation, the settings the server returns from sdk/init, the update and notice dialogs,
 * the splash, the arraign window and the single token refresh shared by parallel requests. Server
 * settings are changed through server.initConfig() before init runs, so init sees them. Dialogs
 * are found through ShadowDialog and their views by resource name through the view helper.
 */
package com.rallero.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends GameHost {

    /**
     * Resolves the id by name through ViewUtil at run time, so tests can name SDK views by their
     * resource names.
     */
    private View view(Dialog dialog, String id) {
        return dialog.findViewById(ViewUtil.getIdRs(activity, id));
    }

    @Test
    public void initActivatesTheDeviceOnceAndReadsTheServerSettings() {
        // These Adjust values hold before this test calls initSdk.
        assertEquals("1", Adjust.globalCallbackParameters.get("platform_id"));
        assertNotNull(Adjust.config);
        // With the default server settings initSdk returns false.
        assertFalse(initSdk());
        // Counts every stat/deviceActive call the server saw; exactly one after the first start,
        // and still one after the second.
        assertEquals(1, server.paths().stream().filter("stat/deviceActive"::equals).count());
        assertTrue(server.paths().contains("sdk/init"));
        assertEquals(APP_ID, SdkSession.getInstance().getAppId());
        // the device number is kept: a second start does not activate it again
        initSdk();
        assertEquals(1, server.paths().stream().filter("stat/deviceActive"::equals).count());
    }

    @Test
    public void updateAndNoticeFromTheServerAreShown() {
        // apk_url and version_state feed the update dialog and notice the notice dialog; all three
        // are set before init so init sees them.
        server.initConfig().put("apk_url", "https://play.example/app");
        server.initConfig().put("version_state", "Bản mới 2.0");
        server.initConfig().put("notice", "Bảo trì lúc 2 giờ");
        final List<String> calls = new ArrayList<>();
        RalleRo.init(activity, app, RalleRo.PORTRAIT, false, new InitCallBack() {
            @Override
            public void initFinished(boolean hasUpdate) {
                calls.add("initFinished " + hasUpdate);
            }

            @Override
            public void updateDialogClosed() {
                calls.add("updateDialogClosed");
            }
        });
        // initFinished arrives with true once an update URL is present, before either dialog is
        // closed.
        await(() -> !calls.isEmpty());
        assertEquals("initFinished true", calls.get(0));

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Bảo trì lúc 2 giờ", ((TextView) view(notice, "notice_content")).getText().toString());
        // The notice is the latest dialog, shown over the update dialog; once it is closed, the
        // update dialog is taken as second from last among shown dialogs.
        view(notice, "notice_close").performClick();

        Dialog update = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertEquals("Bản mới 2.0", ((TextView) view(update, "ch_dialog_alert_tv_content")).getText().toString());
        view(update, "ch_dialog_alert_ok").performClick();
        // Runs the work the OK click posted before the started activity and the callback are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://play.example/app", browser.getDataString());
        // Pressing OK both opens apk_url in a browser and reports updateDialogClosed.
        assertTrue(calls.contains("updateDialogClosed"));
    }

    @Test
    public void splashShowsWhileInitRuns() {
        final boolean[] finished = new boolean[1];
        // The true argument asks for the splash; it is showing right after init returns and is
        // closed by the time initFinished has run.
        RalleRo.init(activity, app, RalleRo.PORTRAIT, true, new InitCallBack() {
            @Override
            public void initFinished(boolean hasUpdate) {
                finished[0] = true;
            }

            @Override
            public void updateDialogClosed() {
            }
        });
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        await(() -> finished[0]);
        assertFalse(splash.isShowing());
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    public void theArraignWindowShowsOnVietnameseDevicesWhenTheServerAsks() {
        // v_ctrl is a bit field from the server; this value together with the vi-rVN locale from
        // @Config is the case in which the window appears.
        server.initConfig().put("v_ctrl", 0x80);
        initSdk();
        // The window is added straight to the WindowManager rather than shown as a dialog, so it
        // is looked for among the views the shadow window manager holds.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        assertTrue(windows.stream().anyMatch(v -> v.findViewById(R.id.arraign_tv_img) != null));
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheRequestResent() {
        initSdk();
        loginGuest();
        String oldToken = SdkSession.getInstance().getToken();
        // From here the server treats the old token as expired.
        server.expireToken(oldToken);
        final List<String> results = new ArrayList<>();
        // Both requests are sent before waiting, so both meet the expired token; the assertions
        // then show that one refreshToken call served both and each request was resent and
        // succeeded.
        for (int i = 0; i < 2; i++) {
            Params params = new Params();
            params.setPassportUrl("user/getUserInfo");
            params.setTokenID();
            // postGetMap reports success with the reply as a map, or failed with a code and
            // message; failures are recorded as text so a mismatch shows them.
            HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
                @Override
                public void success(Map<String, String> map) {
                    results.add("ok");
                }

                @Override
                public void failed(int code, String msg) {
                    results.add(code + " " + msg);
                }
            });
        }
        await(() -> results.size() == 2);
        assertEquals(List.of("ok", "ok"), results);
        assertEquals(1, server.paths().stream().filter("sdk/refreshToken"::equals).count());
        assertFalse(oldToken.equals(SdkSession.getInstance().getToken()));
    }
}
