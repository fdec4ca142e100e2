/*
 * Exercises the benefit pages after a guest login made before each test: VIP home and rules, VIP
 * and ordinary gifts, the phone-binding reward, coupons and the point mall. Pages are
 * android.app.Fragments committed straight into the activity's content view. Each one is given a
 * Shell in place of the account centre, so the page switches it asks for are recorded as numbers
 * in shell.pages instead of happening. Dialogs are found through ShadowDialog and toasts through
 * ShadowToast. Server state is read back through the request APIs and the server's request log,
 * and since every request is asynchronous, call() and the await calls poll for the result.
 */
package com.rallero.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnBindGiftListener;
import com.weldeno.listener.OnPointMallItemListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.*;
import com.weldeno.moduel.account.adapter.PointMallAdapter;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.login.LoginRequestApi;
import com.weldeno.ui.fragment.*;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** VIP, gifts, coupons and the point mall, against the stand-in server, logged in as a guest. */
@RunWith(RobolectricTestRunner.class)
public class BenefitsTest extends GameHost {

    /** The account centre as its pages see it: records the pages they ask it to open or close. */
    public static class Shell extends CustomerPorSdkDialog {
        /**
         * replaceFragment adds the index and removeFragment adds it negated, so List.of(14, 12,
         * -8) means two pages opened and then one closed.
         */
        final List<Integer> pages = new ArrayList<>();

        @Override
        public void replaceFragment(int index) {
            pages.add(index);
        }

        @Override
        public void removeFragment(int index) {
            pages.add(-index);
        }
    }

    /**
     * JUnit builds a new test instance for every test, so the recorded page list always starts
     * empty.
     */
    private final Shell shell = new Shell();
    private final List<String> heard = new ArrayList<>();
    /**
     * Success adds "ok" and failure adds the code and message joined by a space, so tests compare
     * heard against exact strings.
     */
    private final OnBindGiftListener listener = new OnBindGiftListener() {
        @Override
        public void GiftReceiveSuccess() {
            heard.add("ok");
        }

        @Override
        public void GiftReceiveFailed(int code, String msg) {
            heard.add(code + " " + msg);
        }
    };

    @Before
    public void logIn() {
        initSdk();
        // The returned user name must start with "guest", and the assertion message shows it when
        // it does not.
        String name = call((IRequestListener<String> l) -> LoginRequestApi.loginGuest(l));
        assertTrue(name, name.startsWith("guest"));
    }

    // ---- helpers

    /** Adds a page the way the account centre does (android.app.Fragment), here straight into the activity. */
    private <T extends Fragment> T open(T page) {
        // commitNow replaces whatever page was in the content view at once; idling then runs the
        // page's posted work.
        activity.getFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        idle();
        return page;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int id(String name) {
        // Ids are resolved by resource name at run time through ViewUtil.
        return ViewUtil.getIdRs(activity, name);
    }

    private <V extends View> V view(Fragment page, String name) {
        return page.getView().findViewById(id(name));
    }

    private <V extends View> V view(Dialog dialog, String name) {
        return dialog.findViewById(id(name));
    }

    private void type(Dialog dialog, String name, String text) {
        ((EditText) view(dialog, name)).setText(text);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Waits out ViewUtil.isFastClick's half second, then clicks. */
    private static void click(View v) {
        try {
            // 520 ms leaves 20 ms over the half-second window, so every click costs real time; an
            // interrupt fails the test.
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(v.performClick());
        idle();
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The view of a row, laid out. */
    private View row(RecyclerView list, int position) {
        // Laying out at 1080 by 4000 creates the row holders; a position outside that height has
        // no holder, and the call throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The newest showing dialog of a type, once there is one. */
    private static <D extends Dialog> D dialog(Class<D> type) {
        final List<D> found = new ArrayList<>();
        await(() -> {
            // Matches are inserted at the front, so after the pass the last matching dialog in the
            // shown list comes first.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found.add(0, type.cast(d));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The text of the latest CHToast. */
    private String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet; the waits put the expected string first
        // ("x".equals(toast())) so a null does not throw.
        return t == null ? null : text(t.getView().findViewById(id("ch_toast_tv")));
    }

    private String string(String name) {
        // Expected texts are read from the same string resources the pages use, looked up by name.
        return ViewUtil.getString(activity, name);
    }

    /** What a request answers; fails on a failure. */
    private static <T> T call(java.util.function.Consumer<IRequestListener<T>> request) {
        final List<T> out = new ArrayList<>();
        request.accept(new IRequestListener<T>() {
            @Override
            public void success(T t) {
                out.add(t);
            }

            @Override
            public void failed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        // A null success value is still added to the list, so the wait ends and null is returned.
        await(() -> !out.isEmpty());
        return out.get(0);
    }

    private void vipOneAtStart() {
        // Sets the exp of the second vipLevels entry to 0; after this the tests expect a fresh
        // guest's getUserLv to read "1".
        server.catalogue("vipLevels").get(1).put("exp", 0);
    }

    /** The VIP home, once it has read the user's level. */
    private UserLevelFragment vipHome(String level) {
        UserLevelFragment home = open(UserLevelFragment.newInstance(shell, 0));
        // Waits for both the getUserInfo request and the session level, since the level is only
        // set from that reply.
        await(() -> server.paths().contains("user/getUserInfo") && level.equals(SdkSession.getInstance().getUserLv()));
        return home;
    }

    private void enterGame(String server, String serverName, String role, String roleName) {
        final boolean[] in = new boolean[1];
        // Role level 10 is passed; the wait ends when the SDK reports success.
        RalleRo.enterGame(activity, server, serverName, role, roleName, 10, new EnterGameCallBack() {
            @Override
            public void success() {
                in[0] = true;
            }

            @Override
            public void exit() {
            }
        });
        await(() -> in[0]);
    }

    /** Points earned by checking in (as many as the server gives), as the news page stores them. */
    private void earnPoints(int points) {
        server.config().put("sign_points", points);
        Map<String, String> r = call(l -> UserRequestApi.userSignIn(l));
        // The points total from the check-in reply is stored under "user_point" on the device; on
        // a fresh guest, earnPoints(500) leaves "500" there.
        SpUtil.putString(activity, "user_point", r.get("user_points"));
    }

    /** Opens the point mall on a goods type and hands back the goods at a grid position. */
    private PointMallBean goods(int type, int position) {
        PointMallFragment mall = open(PointMallFragment.newInstance(shell));
        RecyclerView types = view(mall, "point_mall_type_recyclerview"), grid = view(mall, "recyclerview_point_mall");
        // Two goods types and a non-empty grid must load first. A type above 0 is then tapped in
        // the type list, and the wait lasts until the grid holds that type's single goods.
        await(() -> rows(types) == 2 && rows(grid) > 0);
        if (type > 0) {
            click(row(types, type));
            await(() -> rows(grid) == 1);
        }
        final PointMallBean[] bean = new PointMallBean[1];
        ((PointMallAdapter) grid.getAdapter()).setOnPointMallItemListener(new OnPointMallItemListener() {
            @Override
            public void OnItemCliskListener(PointMallBean b, int p) {
                bean[0] = b;
            }
        });
        click(row(grid, position));
        return bean[0];
    }

    private JSONObject lastExchange() throws Exception {
        // Returns the first entry of page 1 of the server's exchange record.
        return call((IRequestListener<JSONArray> l) -> UserRequestApi.getPointExchangeRecord(1, l)).getJSONObject(0);
    }

    // ---- jobs

    @Test
    public void vipHomeShowsTheLevelAndOpensThePrivilegesAndRules() {
        vipOneAtStart();
        UserLevelFragment home = vipHome("1");
        assertEquals("VIP 1", text(view(home, "vip_level_tv")));
        RecyclerView privileges = view(home, "vip_privilege_recyclerview");
        // The VIP home lists seven privileges, and the second of them carries the "receive" corner
        // mark.
        assertEquals(7, rows(privileges));
        View gift = row(privileges, 1);
        assertEquals(string("string_receive_2"), text(gift.findViewById(R.id.angle_mark_img)));
        click(gift.findViewById(R.id.vip_module));
        // the strip's padding slots, before VIP 0 and after VIP 10, show no level icon
        RecyclerView strip = view(home, "level_recyclerview");
        // Slots 0 and the last are bound through a fresh holder, so they are checked even when
        // they are off screen.
        for (int slot : new int[]{0, rows(strip) - 1}) {
            RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
            strip.getAdapter().bindViewHolder(holder, slot);
            assertNull(holder.itemView.findViewById(R.id.user_vip_level_img).getBackground());
        }
        click(row(strip, 2).findViewById(R.id.user_vip_level_img));
        VipRuleFragment rules = open(VipRuleFragment.newInstance(shell));
        assertEquals(11, rows(view(rules, "vip_rule_recyclerview")));
        click(view(rules, "top_tab_back"));
        VipRechargeFragment recharge = open(VipRechargeFragment.newInstance(shell));
        assertEquals(5, rows(view(recharge, "vip_RechargeRecord_RecyclerView")));
        VipCouponFragment coupons = open(VipCouponFragment.newInstance(shell));
        assertEquals(12, rows(view(coupons, "vip_coupon_recyclerview")));
        // 14 came from the privilege tap, 12 from the level-strip tap and -8 from the rules page's
        // back bar.
        assertEquals(List.of(14, 12, -8), shell.pages);
        // the encounter page shows the date the account was made
        EncounterWelfareFragment encounter = open(EncounterWelfareFragment.newInstance(shell));
        // The encounter date must end with today's ISO date, since the guest account was made
        // during this test.
        assertTrue(text(view(encounter, "vip_meet_time")).endsWith(java.time.LocalDate.now().toString()));
    }

    @Test
    public void vipGiftIsClaimedOnceForARole() {
        vipOneAtStart();
        enterGame("s1", "Máy chủ 1", "r1", "Hiệp sĩ");
        vipHome("1");
        VipGiftFragment page = open(VipGiftFragment.newInstance(shell));
        Spinner roles = view(page, "role_spinner");
        // The spinner lists the single role entered through enterGame above.
        await(() -> roles.getAdapter() != null && roles.getCount() == 1);
        click(view(page, "receive_vip_gift"));
        VipGiftDialog claim = dialog(VipGiftDialog.class);
        // The dialog joins its label, two spaces, a colon, two spaces and the server name.
        assertEquals(string("string_game_service_4") + "  :  Máy chủ 1", text(view(claim, "service_tv")));
        assertEquals(string("string_game_role_4") + "  :  Hiệp sĩ", text(view(claim, "role_tv")));
        assertEquals("50" + string("string_user_integral_2_4"), text(view(claim, "vip_gift_points")));
        click(view(claim, "sure_receive_btn"));
        await(() -> !claim.isShowing());
        assertEquals(string("string_vip_gift_get_success_4"), toast());
        // The claim added 50 points to the account, as the dialog announced.
        assertEquals("50", call((IRequestListener<Map<String, String>> l) -> UserRequestApi.getUserInfo(l)).get("user_points"));
        // The exchange request carried the role id under "cr" and the server id under "ps".
        assertEquals("r1", server.lastRequest("user/exchangeGift").get("cr"));
        assertEquals("s1", server.lastRequest("user/exchangeGift").get("ps"));
        // the server keeps the claim: a second one for the same role and level is refused
        click(view(page, "receive_vip_gift"));
        VipGiftDialog again = dialog(VipGiftDialog.class);
        click(view(again, "sure_receive_btn"));
        await(() -> "Bạn đã nhận quà VIP 1".equals(toast()));
        // A refused claim leaves the confirmation dialog open.
        assertTrue(again.isShowing());
    }

    @Test
    public void giftIsReceivedAndListedInMyGifts() {
        GiftFragment page = open(GiftFragment.newInstance(shell, true));
        RecyclerView all = view(page, "gift_recycler_view");
        await(() -> rows(all) == 3);
        click(row(all, 0).findViewById(R.id.receive_layout));
        click(dialog(ReceiveGiftDialog.class).findViewById(R.id.sure_receive_btn));
        AccountGiftRecevieDialog got = dialog(AccountGiftRecevieDialog.class);
        String code = text(view(got, "gift_code_tv"));
        // The new code starts with "GC1"; after the result dialog closes, the first row reads as
        // received and its button is disabled.
        assertTrue(code, code.startsWith("GC1"));
        assertTrue(text(view(got, "gift_received_success_tips")).contains("Quà Tân Thủ"));
        click(view(got, "sure_tv"));
        await(() -> rows(all) == 3 && string("string_have_received_2").equals(text(row(all, 0).findViewById(R.id.gift_recevie_status_tv))));
        assertFalse(row(all, 0).findViewById(R.id.receive_layout).isEnabled());
        // the received row's view bound again for a gift that can still be claimed
        RecyclerView.ViewHolder reused = all.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) all.getAdapter()).onBindViewHolder(reused, 1);
        assertEquals(string("string_receive_2"), text(reused.itemView.findViewById(R.id.gift_recevie_status_tv)));
        click(view(page, "my_gift_tv"));
        RecyclerView mine = view(page, "my_gift_recycler_view");
        await(() -> rows(mine) == 1);
        assertEquals(code, text(row(mine, 0).findViewById(R.id.my_gift_code_tv)));
    }

    @Test
    public void giftFromItsDetailsShowsItsCode() {
        AccountGiftDialog gifts = new AccountGiftDialog(new AccountDialog(activity, "2", false, null));
        gifts.show();
        RecyclerView all = view(gifts, "gift_recycler_view");
        await(() -> rows(all) == 3);
        click(row(all, 1).findViewById(R.id.receive_layout));
        AccountGiftDetailsDialog details = dialog(AccountGiftDetailsDialog.class);
        assertEquals("Quà Đăng Nhập", text(view(details, "gift_details_name")));
        // The details dialog shows the remaining share of the gift's stock, 76%.
        assertEquals(string("string_surplus_2") + "76%", text(view(details, "gift_surplus_quantity_tv")));
        click(view(details, "gift_details_receive"));
        String code = text(view(dialog(AccountGiftRecevieDialog.class), "gift_code_tv"));
        click(view(gifts, "my_gift_tv"));
        RecyclerView mine = view(gifts, "my_gift_recycler_view");
        await(() -> rows(mine) == 1);
        assertEquals(code, text(row(mine, 0).findViewById(R.id.my_gift_code_tv)));
    }

    @Test
    public void bindingRewardBindsThePhoneThenGivesTheGiftOnce() {
        RalleRo.getBindingReward(activity, "r1", "s1", listener);
        GetBindingRewardDialog bind = dialog(GetBindingRewardDialog.class);
        type(bind, "mobile_need_input_edit", "0912345678");
        click(view(bind, "send_verify_btn_tv"));
        await(() -> server.lastCode("0912345678") != null);
        // The send-code request carries "84" under "cc"; the code the server generated is read
        // back by number and typed in.
        assertEquals("84", server.lastRequest("user/sendMobileCode").get("cc"));
        type(bind, "verify_need_input_edit", server.lastCode("0912345678"));
        click(view(bind, "confirm_btn_tv"));
        await(() -> !heard.isEmpty());
        assertEquals(List.of("ok"), heard);
        assertFalse(bind.isShowing());
        // A second request for the same role and server reaches GiftReceiveFailed with code 1008.
        RalleRo.getBindingReward(activity, "r1", "s1", listener);
        await(() -> heard.size() == 2);
        assertEquals("1008 Bạn đã nhận quà liên kết", heard.get(1));
    }

    @Test
    public void couponIsReceivedAndListedInMyCoupons() {
        CouponFragment page = open(CouponFragment.newInstance(shell));
        RecyclerView list = view(page, "coupon_list_recycler_view");
        await(() -> rows(list) == 2);
        View first = row(list, 0);
        assertEquals("Giảm 20K cho đơn từ 200K", text(first.findViewById(R.id.coupon_title_tv)));
        click(first.findViewById(R.id.coupon_item_const_layout));
        SureDialog sure = dialog(SureDialog.class);
        assertEquals(string("string_is_recive_youhuiquan_4"), text(view(sure, "sure_dialog_title")));
        click(view(sure, "dialog_sure_btn"));
        await(() -> string("string_receive_coupon_success_4").equals(toast()));
        // Receiving the first row sends coupon id "2" under "ci".
        assertEquals("2", server.lastRequest("user/saveUserCoupon").get("ci"));
        RecyclerView mine = view(page, "my_coupon_recyclerview");
        // The my-coupons list may not exist yet when the wait starts, hence the null check;
        // afterwards the new coupon sits at position 1.
        await(() -> mine != null && rows(mine) == 2);
        assertEquals("Giảm 20K cho đơn từ 200K", text(row(mine, 1).findViewById(R.id.coupon_title_tv)));
        assertEquals(string("string_use_4"), text(row(mine, 1).findViewById(R.id.receive_coupon_tv)));
    }

    @Test
    public void couponPopupAfterLoginCanBeMutedForTheDay() {
        MuuFloatClass.getInstance().showFloatWindow(activity, "2", false, false, null);
        CouponDialog popup = dialog(CouponDialog.class);
        RecyclerView list = view(popup, "CouponRecycerView");
        assertEquals(1, rows(list));
        assertEquals("Nạp 100K tặng 10K", text(row(list, 0).findViewById(R.id.coupon_title_content)));
        click(view(popup, "checkbox_linear_layout"));
        // Muting stores "1@#" plus TimeUtils.getTimeString(); while that value stands, the next
        // showFloatWindow must not request the coupon list.
        assertEquals("1@#" + TimeUtils.getTimeString(), SpUtil.getString(activity, "coupon_check", ""));
        click(view(popup, "close_img"));
        assertFalse(popup.isShowing());
        // The request log's size marks where to start, so only requests sent after this point are
        // checked.
        int asked = server.paths().size();
        MuuFloatClass.getInstance().showFloatWindow(activity, "2", false, false, null);
        idle();
        assertFalse(server.paths().subList(asked, server.paths().size()).contains("user/couponList"));
    }

    @Test
    public void goodsTapOpensThePointShopWithThePlayersPoints() throws Exception {
        earnPoints(300);
        RecyclerView grid = view(open(PointMallFragment.newInstance(shell)), "recyclerview_point_mall");
        await(() -> rows(grid) > 0);
        click(row(grid, 0));
        // browse fetches the page the tap opened; it must show the player's 300 points and the
        // goods prices.
        String shown = browse(shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(shown, shown.contains("300 điểm") && shown.contains("Thẻ 50 Kim cương: 100 điểm") && shown.contains("Áo thun Rallero: 2000 điểm"));
    }

    @Test
    public void virtualGoodsAreExchangedForAGiftCode() throws Exception {
        earnPoints(500);
        GoodsDetailsFragment details = open(GoodsDetailsFragment.newInstance(shell, goods(0, 0)));
        Button exchange = view(details, "point_mall_exchange");
        assertTrue(exchange.isEnabled());
        click(exchange);
        FictitiousGoodsDialog confirm = dialog(FictitiousGoodsDialog.class);
        // With 500 points, exchanging the 100-point goods leaves 400 both on the device and on the
        // server, and the page asks to open page 20.
        assertEquals("500", text(view(confirm, "user_point_tv")));
        click(view(confirm, "exchange_sure"));
        GiftCodeDialog codeDialog = dialog(GiftCodeDialog.class);
        String code = text(view(codeDialog, "gift_code_content"));
        assertEquals(lastExchange().getString("gift_code"), code);
        assertEquals("400", SpUtil.getString(activity, "user_point", ""));
        assertEquals("400", call((IRequestListener<Map<String, String>> l) -> UserRequestApi.getUserInfo(l)).get("user_points"));
        assertEquals(List.of(20), shell.pages);
        click(view(codeDialog, "copy_giftcode_btn"));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(string("string_gift_code_copy_success_2"), toast());
    }

    @Test
    public void realGoodsAreExchangedWithAnAddress() throws Exception {
        earnPoints(3000);
        GoodsDetailsFragment details = open(GoodsDetailsFragment.newInstance(shell, goods(1, 0)));
        click(view(details, "point_mall_exchange"));
        RealGoodsDialog form = dialog(RealGoodsDialog.class);
        type(form, "et_goods_name", "Nguyễn An");
        type(form, "et_goods_mobile", "0912345678");
        click(view(form, "exchange_sure"));
        // Without an address the form shows a toast and stays open; with one it closes and the
        // address confirmation takes over.
        assertEquals(string("string_please_input_receive_address_4"), toast());
        type(form, "et_goods_address", "1 Lê Lợi, Huế");
        click(view(form, "exchange_sure"));
        assertFalse(form.isShowing());
        SureAddressDialog sure = dialog(SureAddressDialog.class);
        assertTrue(text(view(sure, "address_content_tv")).contains("1 Lê Lợi, Huế"));
        click(view(sure, "exchange_sure"));
        await(() -> string("string_goods_exchangge_success_4").equals(toast()));
        JSONObject order = lastExchange();
        assertEquals("Áo thun Rallero", order.getString("goods_name"));
        assertEquals("Nguyễn An", order.getString("receive_name"));
        // The server stores the mobile number with an "84-" prefix.
        assertEquals("84-0912345678", order.getString("mobile"));
        assertEquals("1 Lê Lợi, Huế", order.getString("address"));
        // 3000 points minus the 2000-point goods leaves "1000".
        assertEquals("1000", SpUtil.getString(activity, "user_point", ""));
        assertEquals(List.of(20), shell.pages);
    }

    // ---- rules and branches

    @Test
    public void exchangeNeedsEnoughPoints() {
        earnPoints(0);
        GoodsDetailsFragment details = open(GoodsDetailsFragment.newInstance(shell, goods(0, 1)));
        Button exchange = view(details, "point_mall_exchange");
        assertFalse(exchange.isEnabled());
        // With 0 points the button is disabled and shows the insufficient-points text.
        assertEquals(string("string_insufficient_points_4"), text(exchange));
        // with stale points on the device the server still refuses, and no code is shown
        SpUtil.putString(activity, "user_point", "100");
        details = open(GoodsDetailsFragment.newInstance(shell, goods(0, 1)));
        click(view(details, "point_mall_exchange"));
        click(view(dialog(FictitiousGoodsDialog.class), "exchange_sure"));
        await(() -> "Không đủ điểm".equals(toast()));
        assertTrue(shell.pages.isEmpty());
    }

    @Test
    public void vipGiftNeedsALevelAndARole() {
        vipHome("0");
        VipGiftFragment page = open(VipGiftFragment.newInstance(shell));
        // At level 0 the claim button is gone and no role request is ever sent.
        assertEquals(View.GONE, view(page, "receive_vip_gift").getVisibility());
        assertFalse(server.paths().contains("user/roleInfo"));
        vipOneAtStart();
        vipHome("1");
        VipGiftFragment again = open(VipGiftFragment.newInstance(shell));
        await(() -> server.paths().contains("user/roleInfo"));
        idle();
        // At level 1 with no entered role, the no-role view shows and the claim button stays gone.
        assertEquals(View.VISIBLE, view(again, "no_role_content").getVisibility());
        assertEquals(View.GONE, view(again, "receive_vip_gift").getVisibility());
    }

    @Test
    public void bindingRewardRefusesAWrongCode() {
        RalleRo.getBindingReward(activity, "r1", "s1", listener);
        GetBindingRewardDialog bind = dialog(GetBindingRewardDialog.class);
        // A number containing letters is refused before any request, with the format toast.
        type(bind, "mobile_need_input_edit", "12ab");
        click(view(bind, "send_verify_btn_tv"));
        assertEquals(string("string_please_input_correct_email_format_2"), toast());
        type(bind, "mobile_need_input_edit", "0912345678");
        click(view(bind, "send_verify_btn_tv"));
        await(() -> server.lastCode("0912345678") != null);
        // Always types a code different from the one the server sent.
        type(bind, "verify_need_input_edit", server.lastCode("0912345678").equals("111111") ? "222222" : "111111");
        click(view(bind, "confirm_btn_tv"));
        await(() -> "Mã xác minh không đúng hoặc đã hết hạn".equals(toast()));
        assertTrue(bind.isShowing() && heard.isEmpty());
        // The wrong code never leads to a bindMobileGift request, and the listener hears nothing.
        assertNull(server.lastRequest("user/bindMobileGift"));
    }
}
