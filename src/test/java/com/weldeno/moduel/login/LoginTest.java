/*
 * Robolectric tests that start each login route from RalleRo.login as a game would and drive the
 * SDK dialogs by resource name: guest, email and phone codes, Facebook and Google, password login,
 * password and account recovery, email binding, real-name certification and log upload. Helpers
 * find the newest showing dialog holding a view, tap with the waits a user would have, type into
 * plain or CHEditText fields and read the server's last verification code, so each test reads as a
 * user's steps. Results reach the test through a Heard callback that switchAccount replaces after
 * each logout, and assertLoggedIn ties the callback to SdkSession, the stored user row and the
 * float.
 */
package com.weldeno.moduel.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallero.api.GameHost;
import com.rallero.api.LoginCallBack;
import com.rallero.api.RalleRo;
import com.weldeno.http.FileRequest;
import com.weldeno.local.MuuInstance;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.ui.widget.CHAuthCodeView;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Each way into login from RalleRo.login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameHost {

    /** What the game's LoginCallBack heard. */
    static class Heard implements LoginCallBack {
        /**
         * Name, id and token from success, in that order; null until a login succeeds.
         */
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

    /**
     * Replaced by switchAccount, so each login is judged by a fresh record.
     */
    Heard heard = new Heard();
    /**
     * Per test instance, and JUnit builds one per test, so initSdk runs once in each test however
     * often login is called.
     */
    boolean inited;

    /** The game logs in (after init, once); returns the first dialog, which holds view id. */
    Dialog login(boolean auto, String id) {
        if (!inited) {
            initSdk();
            inited = true;
        }
        RalleRo.login(activity, heard, auto);
        return shown(id);
    }

    /** The showing dialog that holds view id. */
    Dialog shown(String id) {
        Dialog[] d = new Dialog[1];
        await(() -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            // Walks from the newest dialog down and stops at the first match, so an older dialog
            // with the same view id is not picked while a newer one shows.
            for (int i = all.size() - 1; i >= 0 && d[0] == null; i--) {
                if (all.get(i).isShowing() && view(all.get(i), id) != null) {
                    d[0] = all.get(i);
                }
            }
            return d[0] != null;
        });
        return d[0];
    }

    <T extends View> T view(Dialog d, String id) {
        return d.findViewById(ViewUtil.getIdRs(activity, id));
    }

    /** A tap as a user makes it: on a drawn screen, after the SDK's fast-click window. */
    void tap(Dialog d, String id) {
        // Idling 100 ms of looper time lets pending layout and posted work run; the 510 ms real
        // sleep passes the fast-click window. performClick is true only when a click listener ran,
        // and the id labels a failed assertion.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        try { Thread.sleep(510); } catch (InterruptedException e) { throw new AssertionError(e); }
        assertTrue(id, view(d, id).performClick());
    }

    void type(Dialog d, String id, String text) {
        // CHEditText wraps an inner EditText with id ch_editview_edit, so text goes to that inner
        // field; any other id is typed into directly.
        View v = view(d, id);
        ((EditText) (v instanceof CHEditText ? v.findViewById(ViewUtil.getIdRs(activity, "ch_editview_edit")) : v)).setText(text);
    }

    /** The text of the SDK's latest toast (CHToast's own view). */
    String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The SDK's toast uses its own view, so the text is read from ch_toast_tv inside it; null
        // when no toast was shown.
        return t == null ? null : ((TextView) t.getView().findViewById(ViewUtil.getIdRs(activity, "ch_toast_tv"))).getText().toString();
    }

    void awaitToast(String text) {
        try {
            // If the wait gives up, assertEquals runs once more so the failure shows the expected
            // and the last toast text.
            await(() -> text.equals(toast()));
        } catch (AssertionError e) {
            assertEquals(text, toast());
        }
    }

    /** The code the server sends to target after action. */
    String newCode(String target, Runnable action) {
        // The code from before the action is kept so a stale one from an earlier send is not taken
        // as the new one.
        String old = server.lastCode(target);
        action.run();
        await(() -> server.lastCode(target) != null && !server.lastCode(target).equals(old));
        return server.lastCode(target);
    }

    String string(String name) {
        return ViewUtil.getString(activity, name);
    }

    /** Success reached the game with the session's user and token, the user is stored and the float shows. */
    LoginUserInfo assertLoggedIn(int type) {
        await(() -> heard.ok != null);
        SdkSession s = SdkSession.getInstance();
        assertEquals(s.getCurrentUserId(), heard.ok[1]);
        assertEquals(s.getToken(), heard.ok[2]);
        LoginUserInfo row = UserDBHelper.getUser(app, heard.ok[1]);
        // type is the stored login type; in these tests 2 is guest, 0 email or password, 3 phone
        // and 1 Facebook or Google.
        assertEquals(type, row.type);
        assertTrue(MuuFloatClass.getInstance().isFloatShow());
        return row;
    }

    /** Email code login from the dialog holding account_login_btn / register_btn_tv. */
    LoginUserInfo emailCodeLogin(Dialog first, String button, String email) {
        tap(first, button);
        // The email entry dialog; once the server has a code for the address, typing it into
        // input_1 alone completes the login, with no submit tap.
        Dialog d = shown("login_input_edit");
        type(d, "login_input_edit", email);
        tap(d, "login_btn_tv");
        Dialog verify = shown("input_1");
        await(() -> server.lastCode(email) != null);
        type(verify, "input_1", server.lastCode(email));
        return assertLoggedIn(0);
    }

    /** The game switches account: logout, then login again. */
    Dialog switchAccount(boolean auto, String id) {
        boolean[] out = new boolean[1];
        RalleRo.logoutAccount(activity, () -> out[0] = true);
        await(() -> out[0]);
        // A new Heard so results from the login before the switch cannot satisfy the next checks.
        heard = new Heard();
        return login(auto, id);
    }

    /** The source of the last sign-up event sent to Firebase. */
    static String lastSignUp() {
        String source = null;
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.loggedEvents) {
            // Keeps the source of the last SIGN_UP event seen; null if none was logged.
            source = e.name.equals(FirebaseAnalytics.Event.SIGN_UP) ? e.params.getString("注册来源") : source;
        }
        return source;
    }

    /** A game whose first login screen is account + password (its float shown by BS_Float_Show). */
    void sdkType2() {
        Bundle meta = new Bundle();
        meta.putString("SDK_TYPE", "2");
        meta.putString("BS_Float_Show", "true");
        metaData(meta);
    }

    ShadowActivity.IntentForResult startedForResult() {
        // Fails at once when the tap did not start an activity for result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    @Test
    public void guestLoginFromTheChooserWhenNothingIsSaved() {
        Dialog d = login(true, "guest_login_btn");
        tap(d, "guest_login_btn");
        String name = assertLoggedIn(2).userName;
        // The name the game hears is the one stored for the guest, and the chooser closes on
        // success.
        assertEquals(heard.ok[0], name);
        assertFalse(d.isShowing());

        // the same device's guest again: from the second entry on, the visitor reminder follows
        tap(switchAccount(false, "guest_login_btn"), "guest_login_btn");
        assertEquals(name, assertLoggedIn(2).userName);
        // The reminder dialog shows the same guest name and closes on into_game_tv.
        Dialog visitor = shown("into_game_tv");
        assertEquals(name, ((TextView) view(visitor, "tourist_account_number_tv")).getText().toString());
        tap(visitor, "into_game_tv");
        assertFalse(visitor.isShowing());
    }

    @Test
    public void emailCodeLoginRegistersAndAutoLoginUsesTheSavedAccount() {
        String email = "lan@mail.example";
        LoginUserInfo row = emailCodeLogin(login(false, "account_login_btn"), "account_login_btn", email);
        assertEquals(email, heard.ok[0]);
        // The first email login registers: rt is 2 in register/normalReg, and the user name sent
        // there is the one stored locally.
        assertEquals("2", server.lastRequest("register/normalReg").get("rt"));
        assertEquals(server.lastRequest("register/normalReg").get("un"), row.userName);
        String userId = heard.ok[1];

        Dialog auto = switchAccount(true, "ch_dialog_username");
        assertEquals(email, ((TextView) view(auto, "ch_dialog_username")).getText().toString());
        // Auto login shows the saved account and logs in by itself after a delay; idling 2 s of
        // looper time lets that delay pass.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertLoggedIn(0);
        assertEquals(userId, heard.ok[1]);
        // The auto login sends the stored password as pw to login/normalLogin.
        assertEquals(row.passwd, server.lastRequest("login/normalLogin").get("pw"));
    }

    @Test
    @Config(qualifiers = "vi")
    public void mobileCodeLogin() {
        Dialog d = login(false, "account_login_btn");
        tap(d, "account_login_btn");
        Dialog phone = shown("mobile_login_title_tv");
        tap(phone, "mobile_login_title_tv");
        type(phone, "login_input_edit", "0912345678");
        tap(phone, "login_btn_tv");
        Dialog verify = shown("input_1");
        await(() -> server.lastCode("0912345678") != null);
        type(verify, "input_1", server.lastCode("0912345678"));
        assertLoggedIn(3);
        // With the vi locale the phone number registers with country code 84.
        assertEquals("84", server.lastRequest("register/mobileReg").get("cc"));
    }

    @Test
    public void facebookAndGoogleLoginThroughHandleActivityResult() {
        // v_ctrl is set so the Facebook and Google buttons show; the Google button's visibility is
        // checked after the switch.
        server.initConfig().put("v_ctrl", 0x1 | 0x4 | 0x100);
        Dialog d = login(false, "facebook_login_btn");
        // The account set here is what the Facebook login returns: its id is sent as ta and its
        // name stored as alias.
        LoginManager.setSignInAccount("fb-42", "Nguyen Van A");
        tap(d, "facebook_login_btn");
        ShadowActivity.IntentForResult fb = startedForResult();
        // The result of the started login activity is handed back through
        // RalleRo.handleActivityResult, as a game's onActivityResult would.
        RalleRo.handleActivityResult(activity, fb.intent, fb.requestCode, Activity.RESULT_OK);
        assertEquals("Nguyen Van A", assertLoggedIn(1).alias);
        assertEquals("fb-42", server.lastRequest("login/thirdLogin").get("ta"));
        assertEquals("FB注册", lastSignUp());

        d = switchAccount(false, "google_login_btn");
        assertEquals(View.VISIBLE, view(d, "google_login_btn").getVisibility());
        GoogleSignIn.setSignInAccount("g-7", "Tran Thi B");
        tap(d, "google_login_btn");
        ShadowActivity.IntentForResult g = startedForResult();
        RalleRo.handleActivityResult(activity, g.intent, g.requestCode, Activity.RESULT_OK);
        assertEquals("Tran Thi B", assertLoggedIn(1).alias);
        // tp 2 marks the Google login in login/thirdLogin; lastSignUp reads the matching sign-up
        // source.
        assertEquals("2", server.lastRequest("login/thirdLogin").get("tp"));
        assertEquals("Google注册", lastSignUp());
    }

    @Test
    public void forgotPasswordThenPasswordLoginWithSdkType2() {
        sdkType2();
        String email = "minh@mail.example";
        // The account is created by email code first, so the password reset below has a user to
        // work on.
        emailCodeLogin(login(false, "register_btn_tv"), "register_btn_tv", email);

        Dialog d = switchAccount(false, "foget_pwd_tv");
        tap(d, "foget_pwd_tv");
        Dialog forget = shown("reset_pwd_send_verify_tv");
        type(forget, "email_input_edit", email);
        // newCode waits for a code newer than the registration one before it is typed.
        type(forget, "verify_input_edit", newCode(email, () -> tap(forget, "reset_pwd_send_verify_tv")));
        type(forget, "pwd_input_edit", "abc12345");
        type(forget, "again_pwd_input_edit", "abc12345");
        tap(forget, "comfirm_btn_tv");
        awaitToast(string("string_reset_pwd_success_2"));
        // A successful reset leaves the login dialog open for the password login that follows.
        assertTrue(d.isShowing());

        type(d, "ch_dialog_login_edit_user", email);
        type(d, "ch_dialog_login_edit_pwd", "abc12345");
        tap(d, "login_btn_tv");
        assertLoggedIn(0);
        assertEquals(email, heard.ok[0]);
    }

    @Test
    public void oldForgotPasswordAndForgotIdFillTheLoginDialog() {
        sdkType2();
        String email = "hoa@mail.example";
        emailCodeLogin(login(false, "register_btn_tv"), "register_btn_tv", email);
        Dialog d = switchAccount(false, "forget_account_tv");

        tap(d, "forget_account_tv");
        Dialog forget = shown("ch_dialog_forget_auth_view");
        // a hint set on the shown field reaches its edit text and its label
        CHEditText mail = view(forget, "ch_dialog_forget_edit_email");
        mail.setHint("E-mail");
        assertEquals("E-mail", ((EditText) mail.findViewById(ViewUtil.getIdRs(activity, "ch_editview_edit"))).getHint().toString());
        assertEquals("E-mail", ((TextView) mail.findViewById(ViewUtil.getIdRs(activity, "ch_editview_tv_des"))).getText().toString());
        type(forget, "ch_dialog_forget_edit_email", email);
        // The captcha text is read from CHAuthCodeView itself, so the test types exactly what it
        // shows; the emailed code is typed in the next dialog.
        type(forget, "ch_dialog_forget_edit_code", ((CHAuthCodeView) view(forget, "ch_dialog_forget_auth_view")).getAuthCode());
        tap(forget, "ch_dialog_forget_submit");
        Dialog reset = shown("ch_dialog_forget_edit_pwd");
        type(reset, "ch_dialog_forget_edit_code", server.lastCode(email));
        type(reset, "ch_dialog_forget_edit_pwd", "hoa2025");
        tap(reset, "ch_dialog_forget_btn");
        awaitToast(string("ch_forget_modify_pwd_success"));

        tap(d, "forget_account_tv");
        // The forgot-id path lists saved accounts; clicking the first row's ch_account_btn fills
        // the user field in the still open login dialog.
        tap(shown("ch_dialog_forget_tv_forget_id"), "ch_dialog_forget_tv_forget_id");
        Dialog ids = shown("ch_dialog_forget_lv");
        ListView list = view(ids, "ch_dialog_forget_lv");
        list.getAdapter().getView(0, null, list).findViewById(ViewUtil.getIdRs(activity, "ch_account_btn")).performClick();
        assertTrue(d.isShowing());
        assertEquals(email, ((EditText) view(d, "ch_dialog_login_edit_user")).getText().toString());
        type(d, "ch_dialog_login_edit_pwd", "hoa2025");
        tap(d, "login_btn_tv");
        assertLoggedIn(0);
    }

    /** A guest login: the first from the chooser, each later one after the game switches account. */
    void guestLogin(boolean first) {
        tap(first ? login(false, "guest_login_btn") : switchAccount(false, "guest_login_btn"), "guest_login_btn");
        assertLoggedIn(2);
    }

    /** Whether a showing dialog holds view id. */
    boolean showing(String id) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && view(d, id) != null);
    }

    @Test
    public void bindEmailPromptFromTheThirdLogin() {
        // Guest logins one and two show no prompt; the third shows the bind-email prompt, and
        // after binding a fourth login shows none.
        guestLogin(true);
        guestLogin(false);
        assertFalse(showing("ch_dialog_bind_email_link"));
        guestLogin(false);
        Dialog bind = shown("ch_dialog_bind_email_link");
        String email = "guest@mail.example";
        type(bind, "ch_dialog_bind_email_edit_email", email);
        tap(bind, "ch_dialog_bind_email_btn_send");
        await(() -> server.lastCode(email) != null);
        type(bind, "ch_dialog_bind_email_edit_code", server.lastCode(email));
        tap(bind, "ch_dialog_bind_email_link");
        awaitToast(string("ch_bind_email_bind_success"));
        assertFalse(bind.isShowing());
        guestLogin(false);
        assertFalse(showing("ch_dialog_bind_email_link"));
    }

    @Test
    public void noBindEmailPromptWithoutTheServerFlag() {
        // With this v_ctrl value the prompt never shows, even on the third guest login.
        server.initConfig().put("v_ctrl", 0x1 | 0x4 | 0x100);
        guestLogin(true);
        guestLogin(false);
        guestLogin(false);
        assertFalse(showing("ch_dialog_bind_email_link"));
    }

    @Test
    @Config(qualifiers = "vi")
    public void realNameCertificationAfterLogin() {
        // With this v_ctrl value the certification dialog follows the guest login.
        server.initConfig().put("v_ctrl", 0x4 | 0x400);
        tap(login(false, "guest_login_btn"), "guest_login_btn");
        assertLoggedIn(2);
        Dialog cert = shown("gender_group");
        type(cert, "edit_name", "Le Van C");
        // Dates are typed as ddMMyyyy: 01012020 is refused with the under-18 toast, then 31012000
        // passes and is sent as 2000-01-31.
        type(cert, "edit_date", "01012020");
        type(cert, "edti_phonenumber", "0987654321");
        tap(cert, "send_verify_btn_tv");
        await(() -> server.lastCode("0987654321") != null);
        type(cert, "edit_verify_code", server.lastCode("0987654321"));
        // The male radio button ends as gender 1, as read back from MuuInstance.
        view(cert, "maleRadioButton").performClick();
        tap(cert, "confirm_btn_tv");
        awaitToast(string("string_birthday_18"));
        type(cert, "edit_date", "31012000");
        tap(cert, "confirm_btn_tv");
        awaitToast(string("string_real_cert_success"));
        assertEquals("2000-01-31", server.lastRequest("user/realName").get("bd"));
        assertEquals("1", MuuInstance.getInstance().getCertInfoBean().getGender());
    }

    @Test
    public void logsAskedForByTheLoginReplyAreUploaded() throws Exception {
        String date = TimeUtils.getTimeString();
        // is_log set to today's date string asks for that day's log; the file is written under the
        // external cache dir as muu/<date>_log.log, where the upload picks it up.
        server.config().put("is_log", date);
        File log = new File(app.getExternalCacheDir(), "muu/" + date + "_log.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "log line".getBytes());
        // FileRequest keeps its upload URL in a static field, so it is pointed at the test server
        // by reflection before login.
        Field url = FileRequest.class.getDeclaredField("url");
        url.setAccessible(true);
        url.set(null, server.url());
        tap(login(false, "guest_login_btn"), "guest_login_btn");
        assertLoggedIn(2);
        await(() -> server.paths().contains("log/upload"));
        assertEquals(date, server.lastRequest("log/upload").get("date"));
    }

    // ---- the rules the ways in rest on

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        sdkType2();
        Dialog d = login(false, "ch_dialog_login_edit_user");
        // The empty user field is checked first, then the empty password; neither sends
        // login/normalLogin.
        tap(d, "login_btn_tv");
        awaitToast(string("string_account_cannot_empty_2"));
        type(d, "ch_dialog_login_edit_user", "an@mail.example");
        tap(d, "login_btn_tv");
        awaitToast(string("string_pwd_cannot_empty_2"));
        assertNull(server.lastRequest("login/normalLogin"));
        type(d, "ch_dialog_login_edit_pwd", "wrong1");
        tap(d, "login_btn_tv");
        await(() -> heard.failed != null);
        // The server's own message reaches both the callback and a toast, and the dialog stays
        // open for another try.
        assertEquals("Tài khoản hoặc mật khẩu không đúng", heard.failed);
        awaitToast(heard.failed);
        assertTrue(d.isShowing());
        assertNull(heard.ok);
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        Dialog d = login(false, "account_login_btn");
        tap(d, "account_login_btn");
        Dialog email = shown("login_input_edit");
        type(email, "login_input_edit", "an@mail.example");
        String code = newCode("an@mail.example", () -> tap(email, "login_btn_tv"));
        Dialog verify = shown("input_1");
        // Chooses a code that cannot equal the real one.
        type(verify, "input_1", code.equals("000000") ? "111111" : "000000");
        await(() -> heard.failed != null);
        assertEquals("Mã xác minh không đúng hoặc đã hết hạn", heard.failed);
        awaitToast(heard.failed);
        assertTrue(verify.isShowing());
    }

    @Test
    public void aCancelledLoginShowsItsMessageAndALaterLoginOpensADialog() {
        Dialog d = login(false, "facebook_login_btn");
        // With no account set, the Facebook login ends cancelled.
        LoginManager.setSignInAccount(null, null);
        tap(d, "facebook_login_btn");
        ShadowActivity.IntentForResult fb = startedForResult();
        RalleRo.handleActivityResult(activity, fb.intent, fb.requestCode, Activity.RESULT_CANCELED);
        await(() -> heard.failed != null);
        assertEquals("Canceled", heard.failed);
        awaitToast("Canceled");
        assertTrue(d.isShowing());
        // Back on the open dialog closes it and the game hears exit.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(d.isShowing());
        assertTrue(heard.exit);
        Dialog again = login(false, "guest_login_btn");
        // A new login after exit builds a new dialog rather than reshowing the closed one.
        assertNotSame(d, again);
    }
}
