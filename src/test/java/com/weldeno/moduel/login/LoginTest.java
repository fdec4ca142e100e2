package com.weldeno.moduel.login;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.rallero.api.GameHost;
import com.rallero.api.LoginCallBack;
import com.rallero.api.RalleRo;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameHost {

    /** What the game's LoginCallBack heard. */
    static class Heard implements LoginCallBack {
        String[] ok;
        String failed;
        boolean exit;

        @Override public void success(String userName, String userId, String token, boolean bindingGuest) {
            ok = new String[]{userName, userId, token};
        }
        @Override public void failed(String msg) { failed = msg; }
        @Override public void exit() { exit = true; }
        @Override public void accountLogout() { }
    }

    final Heard heard = new Heard();

    Dialog login(boolean auto) {
        initSdk();
        RalleRo.login(activity, heard, auto);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    View view(Dialog d, String id) {
        return d.findViewById(ViewUtil.getIdRs(activity, id));
    }

    /** A tap as a user makes it: after the SDK's fast-click window. */
    void tap(Dialog d, String id) {
        try { Thread.sleep(510); } catch (InterruptedException e) { throw new AssertionError(e); }
        assertTrue(id, view(d, id).performClick());
    }

    void assertLoggedIn(int type) {
        await(() -> heard.ok != null);
        SdkSession s = SdkSession.getInstance();
        assertEquals(s.getCurrentUserId(), heard.ok[1]);
        assertEquals(s.getToken(), heard.ok[2]);
        LoginUserInfo row = UserDBHelper.getUser(app, heard.ok[1]);
        assertEquals(type, row.type);
        assertTrue(MuuFloatClass.getInstance().isFloatShow());
    }

    @Test
    public void guestLogin() {
        Dialog d = login(false);
        tap(d, "guest_login_btn");
        assertLoggedIn(2);
        assertFalse(d.isShowing());
    }
}
