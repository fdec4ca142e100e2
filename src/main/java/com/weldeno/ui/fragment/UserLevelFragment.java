/*
 * Shows the VIP page: a horizontal level strip, an experience bar and seven privileges. These are
 * drawn first with level 0 and then with the values from UserRequestApi.getUserInfo. setLevel
 * builds the strip data and the progress numbers from LEVEL_EXP, and getModuleList rebuilds the
 * privilege rows for the same level. Taps on a privilege or on the level rule arrive through the
 * adapter listeners. In portrait the stored CustomerPorSdkDialog switches page, and in landscape a
 * child fragment goes into vip_equity_framelayout. newInstance must run first, because it fills
 * the static dialog references and firstPage that every instance shares.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.bean.LevelInfo;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnVipLvRuleClickListener;
import com.weldeno.listener.OnVipModuleClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.LevelAdapter;
import com.weldeno.moduel.account.adapter.VipPrivilegeAdapter;
import com.weldeno.moduel.account.bean.VipModuleBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * VIP 首页：等级条、经验进度、7 项特权
 * 竖版点特权由 CustomerPorSdkDialog 盖一层子页面；横版子页面显示在本页右侧 vip_equity_framelayout
 */
public class UserLevelFragment extends Fragment implements OnVipModuleClickListener, OnVipLvRuleClickListener {

    /**
     * 各等级所需经验（VIP 0~10）
     */
    private static final int[] LEVEL_EXP = {0, 10000, 50000, 100000, 200000, 500000, 1000000, 2000000,
            5000000, 10000000, 20000000};
    /**
     * 特权行对应 CustomerPorSdkDialog.replaceFragment 的页面：签到积分、VIP礼包、VIP优惠券、充值返利、
     * 被盗找回、相遇福利、误操作找回
     */
    private static final int[] PAGE_INDEX = {16, 14, 15, 11, 18, 17, 19};

    /**
     * Filled by newInstance according to the dialog's runtime type; a call overwrites only the
     * matching field.
     */
    private static CustomerPorSdkDialog porSdkDialog;
    private static CustomerSdkDialog sdkDialog;
    /**
     * 横版首次打开时显示的特权行
     */
    private static int firstPage;

    private Activity mActivity;
    private RecyclerView levelRecyclerView;
    private RecyclerView privilegeRecyclerView;
    private LevelAdapter levelAdapter;
    private VipPrivilegeAdapter privilegeAdapter;
    private ProgressBar levelPb;
    private TextView levelExpTv;
    private TextView vipLevelTv;

    /**
     * page is used only in landscape, where initFragment opens that privilege; a value outside 0
     * to 6 opens nothing.
     */
    public static UserLevelFragment newInstance(DialogFragment dialogFragment, int page) {
        if (dialogFragment instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) dialogFragment;
        } else if (dialogFragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) dialogFragment;
        }
        firstPage = page;
        return new UserLevelFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts need every id that initFragment reads.
        View view = inflater.inflate(isPortrait() ? R.layout.muu_fragment_user_level_por : R.layout.muu_fragment_user_level, container, false);
        initFragment(view);
        return view;
    }

    private boolean isPortrait() {
        return SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    private void initFragment(View view) {
        levelRecyclerView = view.findViewById(R.id.level_recyclerview);
        privilegeRecyclerView = view.findViewById(R.id.vip_privilege_recyclerview);
        levelPb = view.findViewById(R.id.user_level_pb);
        levelExpTv = view.findViewById(R.id.level_exp_tv);
        vipLevelTv = view.findViewById(R.id.vip_level_tv);

        levelRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        // Created without level data; setLevel fills it below and again after getUserInfo.
        levelAdapter = new LevelAdapter(mActivity, null, this);
        levelRecyclerView.setAdapter(levelAdapter);

        if (isPortrait()) {
            // Portrait shows the privileges as a 4-column grid, and landscape shows them as one
            // vertical list.
            privilegeRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        } else {
            privilegeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        }
        privilegeAdapter = new VipPrivilegeAdapter(mActivity, getModuleList(0), this);
        privilegeRecyclerView.setAdapter(privilegeAdapter);

        // Draws level 0 with 0 exp at once, so the page is complete before the request returns.
        setLevel(0, 0);
        if (!isPortrait()) {
            // Landscape opens the privilege chosen in newInstance straight away, while portrait
            // waits for a tap.
            onClick(firstPage);
        }
        // Asynchronous: on success it redraws the strip, the bar and the privilege list; on
        // failure the level-0 view stays and a toast shows.
        getUserInfo();
    }

    /**
     * 7 项特权，顺序固定（VipPrivilegeAdapter 按位置判断解锁等级）
     */
    private List<VipModuleBean> getModuleList(int level) {
        String[] names = {"string_qiandao_integral_4", "string_vip_gift_4", "string_vip_coupon_4",
                "string_recharge_reward_4", "string_stolen_recovery_4", "string_meeting_welfare_4",
                "string_misoperation_recovery_4"};
        // 第 0 项始终可用；其余未解锁时显示锁图标，解锁后显示特权图标
        int[] equityIcons = {R.drawable.vip_module_1, R.drawable.muu_quanyi_vip_1, R.drawable.muu_quanyi_vip_2,
                R.drawable.muu_quanyi_vip_3, R.drawable.muu_quanyi_vip_4, R.drawable.muu_quanyi_vip_5,
                R.drawable.muu_quanyi_vip_6};
        List<VipModuleBean> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Each row gets a base icon, its privilege icon and the level; row 0's base icon is
            // the same drawable as its privilege icon.
            int icon = i == 0 ? R.drawable.vip_module_1 : R.drawable.vip_module_lock_icon;
            list.add(new VipModuleBean(mActivity.getResources().getDrawable(icon),
                    mActivity.getResources().getDrawable(equityIcons[i]),
                    ViewUtil.getString(mActivity, names[i]), level));
        }
        return list;
    }

    /**
     * 等级条：首尾各留一个空位，中间 VIP 0~10；当前等级高亮
     */
    private void setLevel(int level, int exp) {
        // The strip data has 13 entries: a blank 0 at each end around the 11 thresholds, with only
        // the current level's entry flagged.
        List<Integer> expList = new ArrayList<>();
        List<Boolean> alphaList = new ArrayList<>();
        expList.add(0);
        alphaList.add(false);
        for (int i = 0; i < LEVEL_EXP.length; i++) {
            expList.add(LEVEL_EXP[i]);
            // For example, level 2 flags list index 3, because the leading blank shifts every
            // entry by one.
            alphaList.add(i == level);
        }
        expList.add(0);
        alphaList.add(false);
        LevelInfo info = new LevelInfo();
        info.setExp(expList);
        info.setIsAlpha(alphaList);
        info.setUserLevel(String.valueOf(level));
        info.setUserLvExp(String.valueOf(exp));
        levelAdapter.setLvinfo(info);
        levelAdapter.notifyDataSetChanged();
        // Scrolls to the same index, level + 1, which is the highlighted entry.
        levelRecyclerView.scrollToPosition(level + 1);

        // Picks the string resource named after the level, for example string_user_level_name_4_2
        // for level 2.
        vipLevelTv.setText(ViewUtil.getString(mActivity, "string_user_level_name_4_" + level));
        // At VIP 10 there is no next threshold, so the bar is shown full and the text has no
        // target.
        if (level >= LEVEL_EXP.length - 1) {
            levelPb.setMax(100);
            levelPb.setProgress(100);
            levelExpTv.setText(ViewUtil.getString(mActivity, "string_level_exp_4") + " " + exp + "\n"
                    + ViewUtil.getString(mActivity, "string_reached_this_level_4"));
        } else {
            // The bar covers only the current span: level 2 with 70000 exp gives max 50000,
            // progress 20000, the text 70000/100000 and 30000 still needed.
            int from = LEVEL_EXP[level];
            int to = LEVEL_EXP[level + 1];
            levelPb.setMax(to - from);
            // Clamped to the range 0 to max: exp below the threshold shows an empty bar, and exp
            // above the next threshold shows a full one.
            levelPb.setProgress(Math.max(0, Math.min(exp, to) - from));
            levelExpTv.setText(ViewUtil.getString(mActivity, "string_level_exp_4") + " " + exp + "/" + to + "\n"
                    + ViewUtil.getString(mActivity, "string_still_need_4") + " " + (to - exp) + " "
                    + ViewUtil.getString(mActivity, "string_next_level_exp_4"));
        }
    }

    private void getUserInfo() {
        UserRequestApi.getUserInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> data) {
                String userLevel = data.get("user_level");
                String userExp = data.get("user_exp");
                // A missing or empty value counts as 0; a non-numeric value makes parseInt throw.
                int level = TextUtils.isEmpty(userLevel) ? 0 : Integer.parseInt(userLevel);
                int exp = TextUtils.isEmpty(userExp) ? 0 : Integer.parseInt(userExp);
                // Caps the level at 10, the last index of LEVEL_EXP, which is the highest level
                // setLevel can draw.
                level = Math.min(level, LEVEL_EXP.length - 1);
                // VIP 礼包、相遇福利等页面读取会话里的等级与注册时间
                SdkSession.getInstance().setUserLv(String.valueOf(level));
                SdkSession.getInstance().setRegisterTime(data.get("reg_time"));
                setLevel(level, exp);
                // Rebuilds the privilege rows with the real level after the strip is redrawn.
                privilegeAdapter.setNewData(getModuleList(level));
            }

            @Override
            public void failed(int code, String msg) {
                CHToast.show(mActivity, msg);
            }
        });
    }

    /**
     * 点击特权
     */
    @Override
    public void onClick(int position) {
        // Ignores positions outside the seven privileges, for example a firstPage that matches
        // none of them.
        if (position < 0 || position >= PAGE_INDEX.length) {
            return;
        }
        // In portrait the host dialog switches to the page from PAGE_INDEX; for example, position
        // 3 opens page 11, and nothing happens if no portrait dialog was stored.
        if (isPortrait()) {
            if (porSdkDialog != null) {
                porSdkDialog.replaceFragment(PAGE_INDEX[position]);
            }
            return;
        }
        // In landscape the chosen page replaces whatever is in vip_equity_framelayout through this
        // fragment's child manager, so the page lives and ends with this fragment.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment page;
        if (position == 0) {
            // Only the check-in page receives the transaction as well as the dialog.
            page = CheckInPointsFragment.newInstance(sdkDialog, transaction);
        } else if (position == 1) {
            page = VipGiftFragment.newInstance(sdkDialog);
        } else if (position == 2) {
            page = VipCouponFragment.newInstance(sdkDialog);
        } else if (position == 3) {
            page = VipRechargeFragment.newInstance(sdkDialog);
        } else if (position == 4) {
            page = StolenRecoveryFragment.newInstance(sdkDialog);
        } else if (position == 5) {
            page = EncounterWelfareFragment.newInstance(sdkDialog);
        } else {
            page = MisoperationRecoveryFragment.newInstance(sdkDialog);
        }
        transaction.replace(ViewUtil.getIdRs(mActivity, "vip_equity_framelayout"), page);
        transaction.commit();
    }

    /**
     * 点击等级图标：等级规则
     */
    @Override
    public void vipLvRuleClick() {
        if (isPortrait()) {
            if (porSdkDialog != null) {
                // 12 is the rule page in the numbering of the portrait host dialog.
                porSdkDialog.replaceFragment(12);
            }
            return;
        }
        // Landscape shows the rule page in the same frame as the privilege pages, replacing any
        // page that is open.
        getChildFragmentManager().beginTransaction()
                .replace(ViewUtil.getIdRs(mActivity, "vip_equity_framelayout"), VipRuleFragment.newInstance(sdkDialog))
                .commit();
    }
}
