/*
 * Drives the account-security pages and dialogs through real taps, typed text and toasts, then
 * checks the outcome against both the SDK session and the server seen through `server`. Each test
 * logs in first, with `guest()` or `register(...)`, because every page acts on the current
 * session. `call`, `userInfo`, `click` and the dialog waits block on `await` until an asynchronous
 * reply or toast arrives. Fragment pages get the shared `shell` as host, which records page
 * switches instead of performing them. `tap` spaces clicks by more than the fast-click guard, so
 * test steps never lose a click to it.
 */
package com.weldeno.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallero.api.GameHost;
import com.rallero.api.LoginCallBack;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.MuuInstance;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountDeleteDialog;
import com.weldeno.moduel.account.AccountDialog;
import com.weldeno.moduel.account.AccountVisitorLoginDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.moduel.login.LoginRequestApi;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.ViewUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Account security pages of the account centre against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest extends GameHost {

    /**
     * Toast text expected whenever a wrong verification code is submitted, on every page; it is
     * compared verbatim, not through a string resource.
     */
    private static final String BAD_CODE = "Mã xác minh không đúng hoặc đã hết hạn";

    /** The centre's host as its pages see it: records replaceFragment, logs out for real. */
    public static class Shell extends CustomerPorSdkDialog {
        /**
         * Every index passed to `replaceFragment`, in order; the tests assert `List.of(0)` after a
         * successful action, so a page must switch exactly once.
         */
        final List<Integer> pages = new ArrayList<>();

        /**
         * The callback goes to the superclass; the shared shell passes null, and the delete test
         * passes a `Logout` counter so it can observe the logout.
         */
        Shell(LoginCallBack cb) {
            super(null, false, cb);
        }

        /**
         * Records the index instead of swapping pages, so the page under test stays open and can
         * still be inspected after its success toast.
         */
        @Override
        public void replaceFragment(int index) {
            pages.add(index);
        }

        /**
         * A bare view keeps the shell usable as a real fragment when the delete test adds it to
         * the activity, without inflating any layout.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(getActivity()); // the centre's own layout belongs to another issue
        }
    }

    /**
     * Static because JUnit creates a new test instance per method, and the spacing between taps
     * must also hold across test methods.
     */
    private static long lastTap;

    /**
     * Built per test, but added to the activity only where a test needs it; pages receive it only
     * as their host.
     */
    private final Shell shell = new Shell(null);

    @Before
    public void init() {
        // Runs before every test, so each page finds an initialised SDK.
        initSdk();
    }

    // ---- helpers

    private String[] call(Consumer<IRequestListener<String>> request) {
        // Slot 0 holds the success payload and slot 1 the failure message; callers read slot 0 to
        // decide success.
        final String[] r = new String[2];
        request.accept(new IRequestListener<String>() {
            @Override
            public void success(String s) {
                // A null payload is stored as "", so a successful reply with no body still ends
                // the wait and still counts as success.
                r[0] = s == null ? "" : s;
            }

            @Override
            public void failed(int code, String msg) {
                r[1] = msg;
            }
        });
        // Ends on whichever reply comes first; it does not check that only one slot was filled.
        await(() -> r[0] != null || r[1] != null);
        return r;
    }

    private boolean logsIn(String name, String pw) {
        // Hashes the password with `encodeMd5` before sending, as `register` does, so both calls
        // agree on the stored form; true only on a success reply.
        return call(l -> LoginRequestApi.loginNormal(name, CryptionUtil.encodeMd5(pw), l))[0] != null;
    }

    private String guest() {
        // Returns the success payload, which the visitor test compares with the tourist account
        // number shown in the dialog; it is null when the guest login fails.
        return call(l -> LoginRequestApi.loginGuest(l))[0];
    }

    /** Registers and logs in an email account through the SDK's register calls. */
    private void register(String email, String pw) {
        // Adapts the map listener to the string listener that `call` expects, so the code request
        // is awaited before `lastCode` is read; a failure is only recorded, and the next step then
        // runs anyway.
        call(l -> EmailRequestApi.sendRegisterCode(email, new IRequestListener<Map<String, String>>() {
            public void success(Map<String, String> m) { l.success(""); }
            public void failed(int c, String m) { l.failed(c, m); }
        }));
        // The registration passes only if its success payload equals the email itself, so this
        // line is both the setup and a check.
        assertEquals(email, call(l -> LoginRequestApi.loginRegister(0, email, CryptionUtil.encodeMd5(pw), server.lastCode(email), l))[0]);
    }

    private Map<String, String> userInfo() {
        // Only `success` adds to the list, so the wait ends only on a successful reply and the
        // first map is returned.
        final List<Map<String, String>> r = new ArrayList<>();
        UserRequestApi.getUserInfo(new IRequestListener<Map<String, String>>() {
            public void success(Map<String, String> m) { r.add(m); }
            public void failed(int c, String m) { }
        });
        await(() -> !r.isEmpty());
        return r.get(0);
    }

    private View open(Fragment page) {
        // `commitNow` runs the transaction at once, so `getView` already returns the created view
        // on the next line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView();
    }

    private View v(Object root, String id) {
        // Ids are looked up by resource name through `ViewUtil.getIdRs`; the `Dialog` branch lets
        // dialogs and fragment views share every helper.
        int rs = ViewUtil.getIdRs(app, id);
        return root instanceof Dialog ? ((Dialog) root).findViewById(rs) : ((View) root).findViewById(rs);
    }

    private void type(Object root, String id, String text) {
        ((EditText) v(root, id)).setText(text);
    }

    private String text(Object root, String id) {
        return ((TextView) v(root, id)).getText().toString();
    }

    private static String toast() {
        // Reads the text from the `ch_toast_tv` view inside the toast instead of the toast's own
        // text; the result is null when no toast has appeared since the last `ShadowToast.reset`.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(ViewUtil.getIdRs(t.getView().getContext(), "ch_toast_tv"))).getText().toString();
    }

    private String str(String name) {
        return ViewUtil.getString(app, name);
    }

    /** Taps as a user does, past the SDK's fast-click guard (500 ms of wall time). */
    private void tap(Object root, String id) {
        try {
            // Sleeps until 501 ms after the previous tap; for example, with `lastTap` at 1000 and
            // the clock at 1200 it sleeps 301 ms; once more than 501 ms have passed, `max` makes
            // it 0.
            Thread.sleep(Math.max(0, lastTap + 501 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v(root, id).performClick();
        lastTap = System.currentTimeMillis(); // after the guard has read the clock
    }

    /** Taps and waits for the toast the tap leads to. */
    private String click(Object root, String id) {
        // Clearing first keeps a toast from an earlier step from satisfying the wait below.
        ShadowToast.reset();
        tap(root, id);
        await(() -> toast() != null);
        return toast();
    }

    private static String wrong(String code) {
        // Always returns a six-digit code that differs from the real one: `000000` unless the real
        // code is `000000`, in which case `111111`.
        return code.equals("000000") ? "111111" : "000000";
    }

    // ---- jobs

    @Test
    public void bindEmailPageRefusesAWrongCodeThenBindsTheEmail() {
        // The bind page acts on the logged-in account, so a guest session must exist first.
        guest();
        View page = open(BindEmailFragment.newInstance(shell));
        type(page, "email_need_input_edit", "not-an-email");
        assertEquals(str("string_please_input_correct_email_format_2"), click(page, "send_verify_btn_tv"));
        // A malformed email is refused on the page; no bind request reaches the server.
        assertFalse(server.paths().contains("user/bindEmail"));
        type(page, "email_need_input_edit", "binder@mail.example");
        // Confirm stays disabled until a code has been typed; it is enabled at the check after the
        // wrong code is entered.
        assertFalse(v(page, "confirm_btn_tv").isEnabled());
        assertEquals(str("string_email_success_send_to_email_2"), click(page, "send_verify_btn_tv"));
        // After a send, the send button stays disabled, so a second request cannot go out at once.
        assertFalse(v(page, "send_verify_btn_tv").isEnabled());
        String code = server.lastCode("binder@mail.example");
        type(page, "verify_need_input_edit", wrong(code));
        assertTrue(v(page, "confirm_btn_tv").isEnabled());
        assertEquals(BAD_CODE, click(page, "confirm_btn_tv"));
        type(page, "verify_need_input_edit", code);
        assertEquals(str("string_bind_email_success_2"), click(page, "confirm_btn_tv"));
        // Success moves the host to page 0 exactly once; the failed attempts before it switched
        // nothing.
        assertEquals(List.of(0), shell.pages);
        // The binding must show in the local session as well as in the user info the server
        // returns.
        assertTrue(SdkSession.getInstance().isBoundEmail());
        assertEquals("binder@mail.example", userInfo().get("bind_email"));
    }

    @Test
    public void bindPhonePageRefusesABadNumberAndAWrongCodeThenBindsThePhone() {
        guest();
        View page = open(BindPhoneFragment.newInstance(shell));
        // Letters in the number are refused before any code request.
        type(page, "mobile_need_input_edit", "09ab");
        assertEquals(str("string_please_input_correct_phone_number"), click(page, "send_verify_btn_tv"));
        type(page, "mobile_need_input_edit", "0912345678");
        assertEquals(str("string_send_mobile_code_success_4"), click(page, "send_verify_btn_tv"));
        // The code request carries country code 84 along with the number.
        assertEquals("84", server.lastRequest("user/sendMobileCode").get("cc"));
        String code = server.lastCode("0912345678");
        type(page, "verify_need_input_edit", wrong(code));
        assertEquals(BAD_CODE, click(page, "confirm_btn_tv"));
        type(page, "verify_need_input_edit", code);
        assertEquals(str("string_bind_mobile_success_4"), click(page, "confirm_btn_tv"));
        assertEquals(List.of(0), shell.pages);
        assertEquals("0912345678", userInfo().get("mobile"));
    }

    @Test
    public void passwordChangesOnThePageAndInTheOldAccountDialog() {
        // Registration leaves this email account logged in, which the password page needs.
        register("owner@mail.example", "oldpw1");
        View page = open(ModifyPwdFragment.newInstance(shell));
        type(page, "old_pwd_input_edit", "oldpw1");
        type(page, "new_pwd_input_edit", "oldpw1");
        // The button needs all three fields filled; it turns on only once the repeat field is
        // typed.
        assertFalse(v(page, "modify_pwd_btn_tv").isEnabled());
        type(page, "again_pwd_input_edit", "oldpw1");
        assertTrue(v(page, "modify_pwd_btn_tv").isEnabled());
        // Identical old and new passwords are refused on the page before any format check runs.
        assertEquals(str("string_old_new_pwd_identical_2"), click(page, "modify_pwd_btn_tv"));
        type(page, "new_pwd_input_edit", "new_pw");
        type(page, "again_pwd_input_edit", "new_pw");
        // `new_pw` fails the page's format rule, so nothing is sent.
        assertEquals(str("string_password_format_error_tips_2"), click(page, "modify_pwd_btn_tv"));
        type(page, "old_pwd_input_edit", "guess1");
        type(page, "new_pwd_input_edit", "newpw1");
        type(page, "again_pwd_input_edit", "newpw1");
        // A wrong old password passes the page checks; the server refuses it, and its message is
        // shown verbatim.
        assertEquals("Mật khẩu cũ không đúng", click(page, "modify_pwd_btn_tv"));
        type(page, "old_pwd_input_edit", "oldpw1");
        assertEquals(str("string_modify_password_success_2"), click(page, "modify_pwd_btn_tv"));
        // A successful change clears the form.
        assertEquals("", text(page, "old_pwd_input_edit"));

        AccountDialog centre = new AccountDialog(activity, "1", true, null);
        centre.show();
        // This registered email account gets no bind-email button in the centre.
        assertEquals(View.GONE, v(centre, "account_bind_email_btn_tv").getVisibility());
        tap(centre, "account_modify_pwd_btn_tv");
        // The modify button opens its own dialog, which is taken as the latest one shown.
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, "old_pwd_input_edit", "newpw1");
        type(d, "new_pwd_input_edit", "lastpw1");
        type(d, "again_pwd_input_edit", "lastpw2");
        // A mismatched repeat is caught in the dialog before any request.
        assertEquals(str("string_new_pws_different_2"), click(d, "modify_pwd_btn_tv"));
        type(d, "again_pwd_input_edit", "lastpw1");
        assertEquals(str("string_modify_password_success_2"), click(d, "modify_pwd_btn_tv"));
        // Success closes the dialog.
        assertFalse(d.isShowing());
        // Only the last password still works; both earlier ones are refused.
        assertTrue(logsIn("owner@mail.example", "lastpw1"));
        assertFalse(logsIn("owner@mail.example", "newpw1"));
        assertFalse(logsIn("owner@mail.example", "oldpw1"));
    }

    @Test
    public void oldAccountDialogBindsAnEmailFromThePersonalPage() {
        guest();
        AccountDialog centre = new AccountDialog(activity, "3", false, null);
        centre.show();
        tap(centre, "account_personal_btn_tv");
        Dialog personal = ShadowDialog.getLatestDialog();
        // The personal page fills in its fields asynchronously, so the test waits for the none
        // text before reading it.
        await(() -> text(personal, "bind_email_tv").equals(str("string_none_2")));
        // The account field shows the current user id from the session.
        assertEquals(SdkSession.getInstance().getCurrentUserId(), text(personal, "account_tv"));
        tap(personal, "bindin_email_btn_tv");
        Dialog bind = ShadowDialog.getLatestDialog();
        type(bind, "email_need_input_edit", "late@mail.example");
        assertEquals(str("string_email_success_send_to_email_2"), click(bind, "send_verify_btn_tv"));
        type(bind, "verify_need_input_edit", wrong(server.lastCode("late@mail.example")));
        assertEquals(BAD_CODE, click(bind, "confirm_btn_tv"));
        type(bind, "verify_need_input_edit", server.lastCode("late@mail.example"));
        assertEquals(str("string_bind_email_success_2"), click(bind, "confirm_btn_tv"));
        // Binding in the child dialog refreshes the personal page that is still open.
        await(() -> text(personal, "bind_email_tv").equals("late@mail.example"));
        assertEquals(View.GONE, v(personal, "bindin_email_btn_tv").getVisibility());
        // The centre hides its bind button too, so both screens follow the new binding.
        assertEquals(View.GONE, v(centre, "account_bind_email_btn_tv").getVisibility());
    }

    @Test
    public void forgetPasswordPageResetsByTheEmailedCode() {
        register("forgot@mail.example", "oldpw1");
        View page = open(ForgetPwdFragment.newInstance(shell));
        // The page prefills the logged-in account's email.
        assertEquals("forgot@mail.example", text(page, "email_input_edit"));
        assertEquals(str("string_email_success_send_to_email_2"), click(page, "reset_pwd_send_verify_tv"));
        String code = server.lastCode("forgot@mail.example");
        type(page, "verify_input_edit", wrong(code));
        type(page, "pwd_input_edit", "fresh1");
        type(page, "again_pwd_input_edit", "fresh2");
        // The password mismatch is caught on the page before the wrong code ever reaches the
        // server.
        assertEquals(str("string_new_pws_different_2"), click(page, "comfirm_btn_tv"));
        type(page, "again_pwd_input_edit", "fresh1");
        // With matching passwords, the wrong code goes to the server and is refused.
        assertEquals(BAD_CODE, click(page, "comfirm_btn_tv"));
        type(page, "verify_input_edit", code);
        assertEquals(str("string_modify_password_success_2"), click(page, "comfirm_btn_tv"));
        assertEquals(List.of(0), shell.pages);
        // Only the new password works after the reset.
        assertTrue(logsIn("forgot@mail.example", "fresh1"));
        assertFalse(logsIn("forgot@mail.example", "oldpw1"));
    }

    @Test
    public void certInfoPageChecksTheFormThenCertifiesTheAccount() {
        guest();
        // a code asked for, then the page closed before the reply
        CertInfoFragment closed = CertInfoFragment.newInstance(shell);
        // The first page is opened only to ask for a code, then removed before the reply arrives.
        type(open(closed), "edti_phonenumber", "0987654321");
        ShadowToast.reset();
        tap(closed.getView(), "send_verify_btn_tv");
        // Removing the page before the reply shows that a late reply still produces its toast
        // rather than failing on the detached page.
        activity.getFragmentManager().beginTransaction().remove(closed).commitNow();
        await(() -> toast() != null);
        assertEquals(str("string_mobile_register_sendcode_tips_4"), toast());
        View page = open(CertInfoFragment.newInstance(shell));
        type(page, "edit_name", "Nguyễn Văn A");
        // The date field inserts slashes as digits are typed: `01012020` shows as `01/01/2020`.
        type(page, "edit_date", "01012020");
        assertEquals("01/01/2020", text(page, "edit_date"));
        type(page, "edti_phonenumber", "0987654321");
        assertEquals(str("string_mobile_register_sendcode_tips_4"), click(page, "send_verify_btn_tv"));
        String code = server.lastCode("0987654321");
        type(page, "edit_verify_code", wrong(code));
        // Sex is checked first, so the wrong code is not sent yet.
        assertEquals(str("string_check_sex_tips_4"), click(page, "confirm_btn_tv"));
        tap(page, "femaleRadioButton");
        // A birth date in 2020 fails the 18-year check on the page.
        assertEquals(str("string_birthday_18"), click(page, "confirm_btn_tv"));
        // `01021990` is day, month, year: the server later receives `1990-02-01`.
        type(page, "edit_date", "01021990");
        assertEquals(BAD_CODE, click(page, "confirm_btn_tv"));
        type(page, "edit_verify_code", code);
        assertEquals(str("string_real_cert_success"), click(page, "confirm_btn_tv"));
        assertEquals(List.of(0), shell.pages);
        assertEquals("1990-02-01", server.lastRequest("user/realName").get("bd"));

        // Clearing the local record proves that the next login restores it from the server.
        MuuInstance.getInstance().setCertInfoBean(null);
        guest(); // the next login brings the certification back from the server
        assertTrue(MuuInstance.getInstance().isCertRealName());
        assertEquals("Nguyễn Văn A", MuuInstance.getInstance().getCertInfoBean().getName());
        // A reopened page shows the certified data, with the phone field locked.
        View again = open(CertInfoFragment.newInstance(shell));
        assertEquals("01/02/1990", text(again, "edit_date"));
        assertEquals("0987654321", text(again, "edti_phonenumber"));
        assertFalse(v(again, "edti_phonenumber").isEnabled());
    }

    @Test
    public void upgradePageTurnsTheGuestIntoAnEmailAccount() {
        guest();
        // The upgrade must keep this user id; it is checked at the end.
        String id = SdkSession.getInstance().getCurrentUserId();
        View page = open(AccountUpgradeFragment.newInstance(shell));
        type(page, "email_input_edit", "upgraded@mail.example");
        assertEquals(str("string_email_success_send_to_email_2"), click(page, "send_verify_btn_tv"));
        String code = server.lastCode("upgraded@mail.example");
        type(page, "verify_input_edit", wrong(code));
        type(page, "pwd_input_edit", "upg1");
        // `upg1` has four characters and is refused by the page's length check; the six-character
        // `upgpw1` gets past it.
        assertEquals(str("string_password_need_length_error_2"), click(page, "sure_commit_update_btn"));
        type(page, "pwd_input_edit", "upgpw1");
        assertEquals(BAD_CODE, click(page, "sure_commit_update_btn"));
        type(page, "verify_input_edit", code);
        assertEquals(str("string_update_success_tips_2"), click(page, "sure_commit_update_btn"));
        assertEquals(List.of(0), shell.pages);
        // After an email upgrade the session's account type is "1".
        assertEquals("1", SdkSession.getInstance().getAccountType());
        assertTrue(logsIn("upgraded@mail.example", "upgpw1"));
        assertEquals(id, SdkSession.getInstance().getCurrentUserId());
    }

    @Test
    public void upgradePageTurnsTheGuestIntoAMobileAccountThatCanResetItsPassword() {
        guest();
        View page = open(AccountUpgradeFragment.newInstance(shell));
        // Switching to the mobile tab hides the email input row.
        tap(page, "mobile_upgrade_title_tv");
        assertEquals(View.GONE, v(page, "linear_layout_input_email").getVisibility());
        type(page, "mobile_need_input_edit", "0900111222");
        assertEquals(str("string_send_mobile_code_success_4"), click(page, "send_verify_btn_tv"));
        type(page, "verify_input_edit", server.lastCode("0900111222"));
        type(page, "pwd_input_edit", "mobpw1");
        assertEquals(str("string_update_success_tips_2"), click(page, "sure_commit_update_btn"));
        // After a mobile upgrade the account type is "6".
        assertEquals("6", SdkSession.getInstance().getAccountType());
        // The new mobile account logs in with its password and country code 84.
        assertTrue(call(l -> LoginRequestApi.loginMobileNormal("0900111222", CryptionUtil.encodeMd5("mobpw1"), "84", l))[0] != null);

        View forgot = open(ForgetPwdFragment.newInstance(shell));
        // The forgot page prefills the phone number in the email field for a mobile account.
        assertEquals("0900111222", text(forgot, "email_input_edit"));
        assertEquals(str("string_mobile_register_sendcode_tips_4"), click(forgot, "reset_pwd_send_verify_tv"));
        // The reset flow asks for its code through `account/sendMobileCode` with `ut` set to "2".
        assertEquals("2", server.lastRequest("account/sendMobileCode").get("ut"));
        type(forgot, "verify_input_edit", server.lastCode("0900111222"));
        type(forgot, "pwd_input_edit", "mobpw2");
        type(forgot, "again_pwd_input_edit", "mobpw2");
        assertEquals(str("string_modify_password_success_2"), click(forgot, "comfirm_btn_tv"));
        assertTrue(logsIn("0900111222", "mobpw2"));
        // Only the reset password works afterwards.
        assertFalse(logsIn("0900111222", "mobpw1"));
    }

    @Test
    public void visitorDialogUpgradesTheGuestAndLogsOutForTheNewAccount() {
        String guestName = guest();
        final int[] logouts = new int[1];
        AccountVisitorLoginDialog visitor = new AccountVisitorLoginDialog(activity, new Logout(logouts));
        visitor.show();
        // The dialog shows the guest name that the guest login returned.
        assertEquals(guestName, text(visitor, "tourist_account_number_tv"));
        tap(visitor, "account_upgrade_tv");
        Dialog up = ShadowDialog.getLatestDialog();
        type(up, "email_input_edit", "visitor@mail.example");
        assertEquals(str("string_email_success_send_to_email_2"), click(up, "get_verify_code"));
        type(up, "verify_input_edit", server.lastCode("visitor@mail.example"));
        type(up, "pwd_input_edit", "vispw1");
        tap(up, "sure_commit_update_btn");
        // The success dialog is detected as a new latest dialog that contains
        // `update_success_tips`.
        await(() -> ShadowDialog.getLatestDialog() != up && v(ShadowDialog.getLatestDialog(), "update_success_tips") != null);
        Dialog done = ShadowDialog.getLatestDialog();
        // The tip is the success string, a space, then the new email.
        assertEquals(str("string_update_success_tips_2") + " visitor@mail.example", text(done, "update_success_tips"));
        tap(done, "right_now_login_btn_tv");
        // The login button logs out through the game's callback exactly once.
        await(() -> logouts[0] == 1);
        // The visitor dialog is closed as part of that logout.
        assertFalse(visitor.isShowing());
        assertTrue(logsIn("visitor@mail.example", "vispw1"));
    }

    @Test
    public void deleteDialogEndsTheAccountAndLogsOut() {
        register("leaving@mail.example", "leave1");
        final int[] logouts = new int[1];
        // A separate host is needed, because logout must reach the counting callback.
        Shell host = new Shell(new Logout(logouts));
        // The host is added, so the test can check at the end that deletion removes it.
        activity.getFragmentManager().beginTransaction().add(host, "centre").commitNow();
        AccountDeleteDialog ask = new AccountDeleteDialog(host, activity);
        ask.show();
        // Cancel only closes the dialog; the server is never asked to delete.
        tap(ask, "account_delete_cancel");
        assertFalse(ask.isShowing());
        assertFalse(server.paths().contains("user/cancelAccount"));
        // A new dialog is built for the second attempt instead of reshowing the one cancelled
        // above.
        ask = new AccountDeleteDialog(host, activity);
        ask.show();
        assertEquals(str("string_account_delete_success"), click(ask, "account_delete_sure"));
        await(() -> logouts[0] == 1);
        // After deletion the host fragment is no longer added to the activity.
        assertFalse(host.isAdded());
        // The deleted account can no longer log in.
        assertFalse(logsIn("leaving@mail.example", "leave1"));
    }

    /** A game's login callback that counts logouts. */
    static class Logout implements LoginCallBack {
        /**
         * An array shared with the test, so the test can read the count as it changes.
         */
        final int[] count;

        Logout(int[] count) {
            this.count = count;
        }

        public void success(String userName, String userId, String token, boolean needBind) { }
        public void failed(String msg) { }
        public void exit() { }
        public void accountLogout() {
            count[0]++;
        }
    }
}
