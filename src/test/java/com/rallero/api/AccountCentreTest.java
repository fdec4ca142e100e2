/*
 * Drives the account centre end to end under Robolectric. Each test initialises the SDK, logs in
 * as a guest through the login API and shows the float window, and most then tap its logo to open
 * the centre dialog. The pages are then worked through real clicks, with the main looper idled
 * after each one. click() zeroes ViewUtil's static lastClickTime before every tap so no tap is
 * dropped as too fast. Replies from the test server arrive asynchronously, so row() and the await
 * calls poll until the expected view or request appears, and calls() counts how often a path
 * reached the server. newProcess clears the pages' static host-dialog fields before each test so
 * no test inherits the previous test's dialog.
 */
package com.rallero.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountCustomerDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.login.LoginRequestApi;
import com.weldeno.ui.fragment.AllRecordFragment;
import com.weldeno.ui.fragment.CheckInPointsFragment;
import com.weldeno.ui.fragment.CustomerServiceFragment;
import com.weldeno.ui.fragment.EncounterWelfareFragment;
import com.weldeno.ui.fragment.MisoperationRecoveryFragment;
import com.weldeno.ui.fragment.MyFragment;
import com.weldeno.ui.fragment.NewsFragment;
import com.weldeno.ui.fragment.StolenRecoveryFragment;
import com.weldeno.ui.fragment.UserModelFragment;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.MuuFloatWindow;
import com.weldeno.utils.ViewUtil;
import com.youth.banner.Banner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The account centre as the float window's logo opens it, page by page, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends GameHost {

    /**
     * Grows by one entry each time the game callback hears accountLogout; the logout steps wait
     * for its size to reach 1.
     */
    private final List<String> logouts = new ArrayList<>();
    /**
     * The dialog found under the fragment tag "android" after a logo tap; every open() call
     * replaces it.
     */
    private DialogFragment centre;
    /**
     * Set by login() from the window manager's views, so it always refers to the logo of the
     * latest login's float.
     */
    private View logo;

    /**
     * Only accountLogout has an effect; the callback is handed to showFloatWindow, which is how
     * the centre's logout button reaches the game.
     */
    private final LoginCallBack game = new LoginCallBack() {
        public void success(String userName, String userId, String token, boolean needBind) {
        }

        public void failed(String msg) {
        }

        public void exit() {
        }

        public void accountLogout() {
            logouts.add("logout");
        }
    };

    /** A new game process: the pages keep their host dialog in static fields. */
    @Before
    public void newProcess() throws Exception {
        // Only static fields whose declared type is a DialogFragment or a subtype are reset;
        // instance fields and other statics keep their values.
        for (Class<?> c : new Class<?>[]{NewsFragment.class, UserModelFragment.class, MyFragment.class, AllRecordFragment.class,
                CustomerServiceFragment.class, CheckInPointsFragment.class, EncounterWelfareFragment.class,
                StolenRecoveryFragment.class, MisoperationRecoveryFragment.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && DialogFragment.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    // The target object is null because the field is static.
                    f.set(null, null);
                }
            }
        }
    }

    /** RalleRo.init in an orientation, a guest login as the guest button makes it, the float shown as after login. */
    private void login(int orientation) throws Exception {
        // A Boolean holder rather than a boolean, so null can mean "not called yet"; the await
        // ends on either answer, true or false.
        final Boolean[] ready = new Boolean[1];
        RalleRo.init(activity, app, orientation, false, new InitCallBack() {
            public void initFinished(boolean update) {
                ready[0] = update;
            }

            public void updateDialogClosed() {
            }
        });
        await(() -> ready[0] != null);
        final String[] user = new String[1];
        // The listener stores the result, or "" when it is null, so the await below ends even on a
        // null reply.
        LoginRequestApi.loginGuest(listener(user));
        await(() -> user[0] != null);
        SdkSession session = SdkSession.getInstance();
        // The session is marked logged in by hand before the float is shown; the float takes its
        // account type and email-binding flag from this same session.
        session.setLogin(true);
        MuuFloatClass.getInstance().showFloatWindow(activity, session.getAccountType(), session.isBoundEmail(), false, game);
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // Windows without the logo id keep the previous value, so the last matching view in
        // getViews order wins.
        for (View v : wm.getViews()) { // the newest float's logo
            logo = v.findViewById(R.id.float_window_logo_img) != null ? v.findViewById(R.id.float_window_logo_img) : logo;
        }
    }

    /** Logs in and taps the float logo; returns the account centre's view. */
    private View open(int orientation) throws Exception {
        login(orientation);
        click(logo);
        // The centre is looked up on the activity's platform FragmentManager, not a support one;
        // null here means the tap opened nothing.
        centre = (DialogFragment) activity.getFragmentManager().findFragmentByTag("android");
        return centre.getView();
    }

    private static <T> IRequestListener<T> listener(final Object[] out) {
        return new IRequestListener<T>() {
            public void success(T result) {
                // Null results become "" so waits that check for non-null still end.
                out[0] = result == null ? "" : result;
            }

            public void failed(int code, String msg) {
                // Any request failure fails the test with the server's code and message.
                throw new AssertionError(code + " " + msg);
            }
        };
    }

    private static void click(View v) throws Exception {
        // Zeroing the static timestamp lets several clicks in a row pass the fast-click guard;
        // performClick returns false when no listener is set, and the assertTrue catches that.
        Field last = ViewUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        assertTrue(v.performClick());
        // Runs the click's posted work and pending fragment transactions before the test reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String toast() {
        // Reads the custom toast layout's text view, resolved by name; throws NullPointerException
        // when no toast has been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ViewUtil.getIdRs(app, "ch_toast_tv"))).getText().toString();
    }

    /** The page now in the centre's container. */
    private Fragment page() {
        // Idling first lets a pending child-fragment transaction commit before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return centre.getChildFragmentManager().findFragmentById(ViewUtil.getIdRs(app, "fragment_content"));
    }

    /** The laid-out row of a list that shows the text, once the server's rows arrive. */
    private static View row(final View root, int listId, final String shown) {
        final RecyclerView list = root.findViewById(listId);
        final View[] found = new View[1];
        await(() -> {
            // A RecyclerView only creates row views when it is laid out. Each poll re-measures it
            // at 1000 by 3000 pixels so that rows which arrived since the last poll get created. A
            // row lying below that height is never found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 3000);
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                // Non-matching children write null, but the loop condition stops at the first
                // match, so a match is never overwritten.
                found[0] = find(list.getChildAt(i), shown) ? list.getChildAt(i) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean find(View v, String shown) {
        // Only an exact match of the whole text counts; a substring does not.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(shown)) {
            return true;
        }
        // The instanceof test in the loop condition lets leaf views fall straight through to
        // false; the search goes depth first.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (find(((ViewGroup) v).getChildAt(i), shown)) {
                return true;
            }
        }
        return false;
    }

    private long calls(String path) {
        // Counts exact matches in the server's request log, so a later count above an earlier one
        // shows that a fresh request was sent.
        return server.paths().stream().filter(path::equals).count();
    }

    /** The address the last link opened in the browser. */
    private String browsed() {
        // getNextStartedActivity removes the intent from the queue, so each call reads the next
        // activity that was started; it throws when none was started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void portraitLogoOpensNewsWithBannersTasksAndCheckIn() throws Exception {
        View v = open(RalleRo.PORTRAIT);
        // A portrait init gives the portrait shell, and the float hides while the centre is up.
        assertTrue(centre instanceof CustomerPorSdkDialog);
        assertFalse(MuuFloatClass.getInstance().isFloatShow());
        View task = row(v, R.id.task_recycler_view, "Nạp lần đầu");
        assertEquals("Nạp đủ 100000 tặng 10000", text(task, R.id.coupon_content_tv));
        // The day and hour fields are joined so one assertion covers both.
        assertEquals("7 ngày 00 giờ", text(task, R.id.task_time_day_tv) + text(task, R.id.task_time_hour_tv));
        // banners: type 1 opens its html in a WebviewDialog
        Banner banner = v.findViewById(R.id.banner);
        // getRealCount counts the server's banners without the looping copies, and the wait lasts
        // until both have arrived.
        await(() -> banner.getRealCount() == 2);
        // ViewPager2's first child is its inner RecyclerView; the view at getCurrentItem is the
        // banner on screen.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        click(pages.getLayoutManager().findViewByPosition(banner.getCurrentItem()));
        WebView web = ShadowDialog.getLatestDialog().findViewById(ViewUtil.getIdRs(app, "dialog_webview"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Sự kiện tháng này"));
        click(ShadowDialog.getLatestDialog().findViewById(ViewUtil.getIdRs(app, "webview_dialog_close")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // daily check-in: "+10", the toast, the button dimmed; the next news page opens dimmed
        View sign = v.findViewById(R.id.user_qiandao_img);
        // The check-in button is tapped only after it becomes enabled, and the wait after the tap
        // lasts until it is disabled again.
        await(sign::isEnabled);
        click(sign);
        await(() -> !sign.isEnabled());
        assertEquals("+10", text(v, R.id.qiandao_success_tv));
        assertEquals("Điểm danh thành công", toast());
        click(v.findViewById(R.id.linear_layout_bind_mobile));
        // The count is taken before switching back, so the wait below only passes on a getUserInfo
        // sent after the switch. The rebuilt news page then shows the check-in state from that
        // reply.
        long asked = calls("user/getUserInfo");
        click(v.findViewById(R.id.linear_layout_news_banner));
        assertTrue(page() instanceof NewsFragment);
        await(() -> calls("user/getUserInfo") > asked);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page().getView().findViewById(R.id.user_qiandao_img).isEnabled());
        // recharge opens the web recharge page for this user
        click(v.findViewById(R.id.main_linearlayout_recharge));
        // Only the prefix is checked, because the user id that follows varies from run to run.
        assertTrue(browsed().startsWith(server.url() + "login/autoLogin?game_id=" + APP_ID + "&userid="));
    }

    @Test
    public void emptyBannerReplyLeavesTheNewsPageWorking() throws Exception {
        // Emptying the server's banner catalogue makes the banner request return an empty list.
        server.catalogue("banners").clear();
        View v = open(RalleRo.PORTRAIT);
        // After exactly one banner request, finding a task row shows that the rest of the page
        // still loaded.
        await(() -> calls("sdk/banner") == 1);
        row(v, R.id.task_recycler_view, "Mời bạn bè");
        assertEquals(0, ((Banner) v.findViewById(R.id.banner)).getRealCount());
        // The failure message carries the toast's text, if there is one, to show which error
        // appeared.
        assertNull("no error toast: " + (ShadowToast.getLatestToast() == null ? "" : toast()), ShadowToast.getLatestToast());
    }

    @Test
    public void portraitShellDismissBringsTheFloatBackAndLogoutLogsOut() throws Exception {
        login(RalleRo.PORTRAIT);
        // removed, both windows go; the float dims after 5 s, and shown again it has its logo
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // Removing the float takes two views out of the window manager, and the count taken here
        // is the baseline for that.
        int windows = wm.getViews().size();
        window().remove();
        assertEquals(windows - 2, wm.getViews().size());
        // Idling six seconds runs past the float's five-second countdown, after which the logo
        // sits at half alpha.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(0.5f, logo.getAlpha(), 0);
        window().show();
        assertTrue(wm.getViews().contains(logo.getRootView()));
        // RalleRo.setFloatToShow brings the dimmed float out again
        RalleRo.setFloatToShow();
        assertEquals(1f, logo.getAlpha(), 0);
        click(logo);
        centre = (DialogFragment) activity.getFragmentManager().findFragmentByTag("android");
        // The float hides while the centre is open and comes back once the centre is dismissed.
        assertFalse(MuuFloatClass.getInstance().isFloatShow());
        centre.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MuuFloatClass.getInstance().isFloatShow());
        // open() logs in again and shows a new float, so logo now refers to that float's logo.
        View v = open(RalleRo.PORTRAIT);
        click(v.findViewById(R.id.main_linearlayout_logout));
        await(() -> logouts.size() == 1);
        await(() -> server.paths().contains("login/userLogout"));
        // After logout the centre has no dialog, the float is hidden and RalleRo.isLogin is false.
        assertNull(centre.getDialog());
        assertFalse(MuuFloatClass.getInstance().isFloatShow());
        assertFalse(RalleRo.isLogin);
        // a removed float closes; one closed while the Activity finishes takes both windows and its countdown
        login(RalleRo.PORTRAIT);
        window().remove();
        shadowOf(Looper.getMainLooper()).idle();
        MuuFloatClass.getInstance().closeFloatWindow();
        login(RalleRo.PORTRAIT);
        windows = wm.getViews().size();
        // The Activity finishes before the float is closed. Both windows still go, and after six
        // idle seconds the alpha stays at 1 because the countdown no longer runs.
        activity.finish();
        MuuFloatClass.getInstance().closeFloatWindow();
        assertEquals(windows - 2, wm.getViews().size());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(1f, logo.getAlpha(), 0);
    }

    private static MuuFloatWindow window() throws Exception {
        // Reads the singleton's private muuFloatWindow field so the test can call remove and show
        // on it directly.
        Field f = MuuFloatClass.class.getDeclaredField("muuFloatWindow");
        f.setAccessible(true);
        return (MuuFloatWindow) f.get(MuuFloatClass.getInstance());
    }

    @Test
    public void landscapeShellSwitchesTabsAndLogsOut() throws Exception {
        View v = open(RalleRo.LANDSCAPE);
        assertTrue(centre instanceof CustomerSdkDialog);
        row(v, R.id.task_recycler_view, "Mời bạn bè");
        // checked in elsewhere meanwhile: the check-in is refused, and a second tap at once leaves no loading dialog
        View sign = v.findViewById(R.id.user_qiandao_img);
        await(sign::isEnabled);
        Object[] elsewhere = new Object[1];
        // The check-in is sent through the API first, so the server already holds today's check-in
        // when the button is tapped.
        UserRequestApi.userSignIn(listener(elsewhere));
        await(() -> elsewhere[0] != null);
        click(sign);
        await(() -> ShadowToast.getLatestToast() != null && toast().equals("Hôm nay bạn đã điểm danh"));
        // Called directly, without resetting lastClickTime or asserting the result; the wait then
        // requires that the latest dialog is no longer showing.
        sign.performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ViewGroup my = v.findViewById(R.id.linear_layout_bind_mobile), news = v.findViewById(R.id.linear_layout_news_banner);
        click(my);
        assertTrue(page() instanceof UserModelFragment);
        // Each tab has two children that swap visibility: after tapping My, its first child shows
        // and its second hides, while the news tab still shows its second child.
        assertEquals(View.VISIBLE, my.getChildAt(0).getVisibility());
        assertEquals(View.GONE, my.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, news.getChildAt(1).getVisibility());
        click(news);
        assertTrue(page() instanceof NewsFragment);
        // In landscape the logout button sits in the news page's own view, so it is looked up
        // there and not in the centre's view.
        click(page().getView().findViewById(R.id.main_linearlayout_logout));
        await(() -> logouts.size() == 1);
        await(() -> server.paths().contains("login/userLogout"));
        assertNull(centre.getDialog());
    }

    @Test
    public void myPageShowsTheUserAndItsEntriesOpenTheirPages() throws Exception {
        View v = open(RalleRo.PORTRAIT);
        click(v.findViewById(R.id.linear_layout_bind_mobile));
        final View p = page().getView();
        // The account name reads "M" followed by the session's current user id.
        await(() -> text(p, R.id.user_account_name).equals("M" + SdkSession.getInstance().getCurrentUserId()));
        // getCreatedFromResId reports which drawable resource the icon came from; a new guest
        // shows the level-0 icon.
        assertEquals(R.drawable.vip_level_icon_0, shadowOf(((ImageView) p.findViewById(R.id.user_level_icon)).getDrawable()).getCreatedFromResId());
        // a guest can't change a password: the entry is dimmed and does nothing
        click(row(p, R.id.user_model_recycler_view, "Đổi mật khẩu"));
        // Tapping the dimmed entry leaves the same page in the container.
        assertTrue(page() instanceof UserModelFragment);
        click(row(p, R.id.user_model_recycler_view, "Chính sách bảo mật"));
        assertEquals(server.url() + "page/privacy", browsed());
        click(row(p, R.id.user_model_recycler_view, "Thông tin tài khoản"));
        final View info = page().getView();
        await(() -> text(info, R.id.user_account_tv).equals(SdkSession.getInstance().getUserName()));
        // A new guest has no points, so the field reads "0".
        assertEquals("0", text(info, R.id.user_points_tv));
        click(info.findViewById(R.id.my_linear_layout_back));
        assertTrue(page() instanceof UserModelFragment);
        // a new user's records are empty
        click(row(page().getView(), R.id.user_model_recycler_view, "Lịch sử nạp"));
        final View rec = page().getView();
        // With no orders the no-data view shows and the list is gone.
        await(() -> rec.findViewById(R.id.recharge_record_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rec.findViewById(R.id.recharge_record_recyclerview).getVisibility());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void recordsListTheUsersOrdersCoinsAndExchanges() throws Exception {
        login(RalleRo.LANDSCAPE);
        // the user's history: 100 points from a check-in spent on a 50-point goods, two orders, one paid
        server.config().put("sign_points", 100);
        Object[] r = new Object[1];
        UserRequestApi.userSignIn(listener(r));
        await(() -> r[0] != null);
        // r is cleared so the next wait lasts until the new reply arrives.
        r[0] = null;
        UserRequestApi.exchangeGoods("2", "", "", "", listener(r));
        await(() -> r[0] != null);
        BillingClient.addProduct("gem_1", "Gem", 1990000, "USD", "$1.99");
        // addProduct registers the product in BillingClient's static catalogue, and the private
        // CATALOGUE map hands back its ProductDetails for getPayOrder. 1990000 is the price in
        // micro-units, matching "$1.99" and the "1.99" the coin list shows below.
        Field catalogue = BillingClient.class.getDeclaredField("CATALOGUE");
        catalogue.setAccessible(true);
        ProductDetails gem = ((Map<String, ProductDetails>) catalogue.get(null)).get("gem_1");
        Object[] unpaid = new Object[1], paid = new Object[1];
        UserRequestApi.getPayOrder("cp1", 1, "Gem", "", gem, listener(unpaid));
        UserRequestApi.getPayOrder("cp2", 1, "Gem", "", gem, listener(paid));
        await(() -> unpaid[0] != null && paid[0] != null);
        String no = ((List<String>) paid[0]).get(0);
        r[0] = null;
        UserRequestApi.verifyPayOrder(List.of(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem_1\",\"purchaseToken\":\"t1\","
                + "\"purchaseState\":1,\"obfuscatedProfileId\":\"" + no + "\"}", "sig")), listener(r));
        // The wait lasts until the first verified entry reports status "1".
        await(() -> r[0] != null && ((JSONArray) r[0]).optJSONObject(0).optString("status").equals("1"));
        // login() did not open the centre here, so the logo is tapped and the dialog looked up by
        // hand.
        click(logo);
        centre = (DialogFragment) activity.getFragmentManager().findFragmentByTag("android");
        click(centre.getView().findViewById(R.id.linear_layout_bind_mobile));
        click(row(page().getView(), R.id.user_model_recycler_view, "Lịch sử nạp"));
        View rec = page().getView();
        assertEquals("Lịch sử nạp", text(rec, R.id.title_all_record_tv));
        View order = row(rec, R.id.recharge_record_recyclerview, "Mã đơn: " + no);
        // The paid order shows the success icon and the other order the unpaid icon.
        assertEquals(R.drawable.muu_recharge_success_icon, shadowOf(((ImageView) order.findViewById(R.id.recharge_record_order_status)).getDrawable()).getCreatedFromResId());
        View other = row(rec, R.id.recharge_record_recyclerview, "Mã đơn: " + ((List<String>) unpaid[0]).get(0));
        assertEquals(R.drawable.muu_recharge_no_pay_icon, shadowOf(((ImageView) other.findViewById(R.id.recharge_record_order_status)).getDrawable()).getCreatedFromResId());
        click(rec.findViewById(R.id.platform_coin_tv));
        assertEquals("1.99", text(row(rec, R.id.platform_coin_recyclerview, "Google Play"), R.id.item_platform_coin_money));
        click(rec.findViewById(R.id.point_exchange_tv));
        assertEquals("50", text(row(rec, R.id.point_exchange_recycler, "Gói 10.000 Vàng"), R.id.item_point_exchange_point));
        assertTrue(rec.findViewById(R.id.point_exchange_tv).isSelected());
        // the page made again from its saved state (as after a rotation) shows the recharge list alone
        Fragment.SavedState saved = centre.getChildFragmentManager().saveFragmentInstanceState(page());
        AllRecordFragment again = AllRecordFragment.newInstance(centre);
        again.setInitialSavedState(saved);
        centre.getChildFragmentManager().beginTransaction().replace(ViewUtil.getIdRs(app, "fragment_content"), again).commit();
        rec = page().getView();
        assertEquals(1, ((ViewGroup) rec.findViewById(R.id.record_content)).getChildCount());
        assertTrue(rec.findViewById(R.id.recharge_record_tv).isSelected());
        row(rec, R.id.recharge_record_recyclerview, "Mã đơn: " + no);
        click(rec.findViewById(R.id.modify_pwd_linear_layout_back));
        assertTrue(page() instanceof UserModelFragment);
        // the game turns to portrait: back from its records goes to the portrait centre alone
        centre.dismiss();
        open(RalleRo.PORTRAIT);
        ((CustomerPorSdkDialog) centre).replaceFragment(21);
        click(page().getView().findViewById(R.id.modify_pwd_linear_layout_back));
        assertTrue(page() instanceof UserModelFragment);
    }

    @Test
    public void customerServiceShowsCopiesAndLinksTheSupport() throws Exception {
        View v = open(RalleRo.PORTRAIT);
        click(v.findViewById(R.id.linear_layout_bind_mobile));
        click(row(page().getView(), R.id.user_model_recycler_view, "Hỗ trợ khách hàng"));
        final View p = page().getView();
        // The email text appears once the server's support reply has arrived.
        await(() -> text(p, R.id.customer_email).equals("hotro@rallero.example"));
        click(p.findViewById(R.id.copy_cs_email));
        // The copy button puts the same address on the system clipboard.
        assertEquals("hotro@rallero.example", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Đã sao chép email hỗ trợ", toast());
        click(p.findViewById(R.id.customer_facebook_constrain_layout));
        assertEquals(server.url() + "page/facebook", browsed());
        click(p.findViewById(R.id.customer_server_linear_layout_back));
        assertTrue(page() instanceof UserModelFragment);
        // the older customer-service dialog
        AccountCustomerDialog dialog = new AccountCustomerDialog(activity);
        dialog.show();
        await(() -> text(dialog.getWindow().getDecorView(), ViewUtil.getIdRs(app, "customer_email")).equals("hotro@rallero.example"));
        click(dialog.findViewById(ViewUtil.getIdRs(app, "customer_facebook_tv")));
        assertEquals(server.url() + "page/facebook", browsed());
        click(dialog.findViewById(ViewUtil.getIdRs(app, "close_customer_dialog_img")));
        assertFalse(dialog.isShowing());
        // Closing the older dialog leaves the float shown.
        assertTrue(MuuFloatClass.getInstance().isFloatShow());
    }

    @Test
    public void vipRulePagesOpenOverTheVipHomeAndGoBack() throws Exception {
        open(RalleRo.PORTRAIT);
        // Each row holds a page index for replaceFragment, a list id, the text of a row in that
        // list and the right-hand text expected on that row.
        Object[][] pages = {{16, R.id.vip_CheckinPoints_Rule_RecyclerView, "Vip 10", "12"},
                {17, R.id.vip_encounter_recyclerview, "10", "Phiếu trị giá 1.800.000"},
                {18, R.id.vip_stolen_recyclerview, "6 ~ 10", "1 lần / nửa năm"},
                {19, R.id.vip_misoperation_recyclerview, "9", "2 lần / nửa năm"}};
        for (Object[] vip : pages) {
            ((CustomerPorSdkDialog) centre).replaceFragment((Integer) vip[0]);
            Fragment rule = page();
            View item = row(rule.getView(), (Integer) vip[1], (String) vip[2]);
            assertEquals(vip[3], text(item, R.id.item_right_string));
            click(rule.getView().findViewById(R.id.top_tab_back));
            // The back bar removes the rule page from the centre.
            assertFalse(rule.isAdded());
        }
        // in landscape the VIP home shows them in a frame of its own, without a back bar
        open(RalleRo.LANDSCAPE);
        // In landscape the pages are built with newInstance and placed in the container by hand.
        // The list ids and texts come from pages[i], so this array must keep the same order as
        // pages.
        Fragment[] land = {CheckInPointsFragment.newInstance(centre, null), EncounterWelfareFragment.newInstance(centre),
                StolenRecoveryFragment.newInstance(centre), MisoperationRecoveryFragment.newInstance(centre)};
        for (int i = 0; i < land.length; i++) {
            centre.getChildFragmentManager().beginTransaction().replace(ViewUtil.getIdRs(app, "fragment_content"), land[i]).commit();
            assertEquals(pages[i][3], text(row(page().getView(), (Integer) pages[i][1], (String) pages[i][2]), R.id.item_right_string));
        }
    }
}
