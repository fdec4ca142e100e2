/*
 * Binds tasks to rows of title, description, reward coupon text, and remaining time shown as days
 * and hours. The coupon text depends on the coupon type and falls back to a generic label when the
 * coupon info is missing or its type is unknown. Each view holder takes its layout from the
 * session orientation. setNewDataList replaces the list without notifying.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.TaskBean;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.List;

/**
 * 新闻页任务列表
 * 列表可为 null（首次请求返回前），由 setNewDataList 替换，调用方自己 notify
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
    private Activity mActivity;
    private List<TaskBean> taskList;

    public TaskAdapter(Activity activity, List<TaskBean> list) {
        this.mActivity = activity;
        this.taskList = list;
    }

    @Override
    public TaskAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(SdkSession.getInstance().getOrientation()
                        == Configuration.ORIENTATION_PORTRAIT ? R.layout.muu_task_adapter_por_item : R.layout.muu_task_adapter_item, viewGroup, false);
        return new TaskAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskAdapter.ViewHolder holder, int position) {
        TaskBean bean = taskList.get(position);
        holder.titleTv.setText(bean.getTitle());
        holder.contentTv.setText(bean.getDescribe());
        // 奖励的优惠券：类型 "1" 满 X 送 Y，"3" 满 X 减 Z，其他为通用券
        TaskBean.CouponInfo info = bean.getCouponInfo();
        String coupon;
        // The null check is repeated in each branch, so missing coupon info falls to the generic
        // label instead of throwing; type "1" with order coin 100 and give coin 10 reads
        // full-label, "100", a space, present-label, "10".
        if (info != null && TextUtils.equals(info.getType(), "1")) {
            coupon = ViewUtil.getString(mActivity, "string_full_4") + info.getOrderCoin() + " "
                    + ViewUtil.getString(mActivity, "string_present_4") + info.getGiveCoin();
        } else if (info != null && TextUtils.equals(info.getType(), "3")) {
            // Same shape with the reduce amount: order coin 100 and reduce amount 20 reads
            // full-label, "100", a space, reduce-label, "20".
            coupon = ViewUtil.getString(mActivity, "string_full_4") + info.getOrderCoin() + " "
                    + ViewUtil.getString(mActivity, "string_reduce_4") + info.getReduceAmt();
        } else {
            coupon = ViewUtil.getString(mActivity, "string_other_coupon_4");
        }
        holder.couponTv.setText(coupon);
        // limit_time 为剩余秒数，显示为 天 + 小时
        holder.dayTv.setText(TimeUtils.getTimeDay(bean.getLimitTime()) + ViewUtil.getString(mActivity, "string_day_4"));
        holder.hourTv.setText(TimeUtils.getTimeHour(bean.getLimitTime()) + ViewUtil.getString(mActivity, "string_hour_4"));
    }

    @Override
    public int getItemCount() {
        // Zero rows while the list is still null.
        return taskList == null ? 0 : taskList.size();
    }

    /**
     * Only swaps the reference; the caller must notify so the view picks up the new count.
     */
    public void setNewDataList(List<TaskBean> list) {
        this.taskList = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv, contentTv, couponTv, dayTv, hourTv;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.task_title_tv);
            contentTv = itemView.findViewById(R.id.task_content);
            couponTv = itemView.findViewById(R.id.coupon_content_tv);
            dayTv = itemView.findViewById(R.id.task_time_day_tv);
            hourTv = itemView.findViewById(R.id.task_time_hour_tv);
        }
    }
}
