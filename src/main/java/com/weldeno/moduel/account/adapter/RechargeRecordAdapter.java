/*
 * Shows recharge orders as rows with labelled order number, amount and time, plus a status icon
 * chosen from the order status string. The caller's list is kept by reference and there is no
 * setter, so callers change that list and notify on their own.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.moduel.account.bean.RechargeRecordInfo;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.List;

/**
 * 充值记录列表
 * 持有调用方的列表引用，调用方改完列表后自己 notify
 */
public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.ViewHolder> {
    private List<RechargeRecordInfo> list;
    private Activity mActivity;

    public RechargeRecordAdapter(List<RechargeRecordInfo> list, Activity activity) {
        this.list = list;
        this.mActivity = activity;
    }

    @Override
    public RechargeRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.muu_recharge_record_item, viewGroup, false);
        return new RechargeRecordAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RechargeRecordAdapter.ViewHolder holder, int position) {
        RechargeRecordInfo info = list.get(position);
        // Each line is a localised label, a space, then the raw value.
        holder.orderTv.setText(ViewUtil.getString(mActivity, "string_order_num_4") + " " + info.getOrderNumber());
        holder.moneyTv.setText(ViewUtil.getString(mActivity, "string_order_money_4") + " " + info.getOrderMoney());
        holder.timeTv.setText(ViewUtil.getString(mActivity, "string_recharge_time_4") + " " + info.getRechargeTime());
        // pay_status：1 已到账，0 未支付，2 失败，其他为支付中
        if (TextUtils.equals(info.getOrderStatus(), "1")) {
            // Every branch sets an icon, so a recycled row never keeps the previous order's status
            // image.
            holder.statusImg.setImageResource(R.drawable.muu_recharge_success_icon);
        } else if (TextUtils.equals(info.getOrderStatus(), "0")) {
            holder.statusImg.setImageResource(R.drawable.muu_recharge_no_pay_icon);
        } else if (TextUtils.equals(info.getOrderStatus(), "2")) {
            holder.statusImg.setImageResource(R.drawable.muu_recharge_failed_icon);
        } else {
            // Reached for any other value, including null or an unknown code such as "3", since
            // TextUtils.equals treats null as unequal to a non-null string.
            holder.statusImg.setImageResource(R.drawable.muu_recharge_pay_icon);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView orderTv, moneyTv, timeTv;
        private ImageView statusImg;

        public ViewHolder(View itemView) {
            super(itemView);
            orderTv = itemView.findViewById(R.id.item_recharge_record_order);
            moneyTv = itemView.findViewById(R.id.item_recharge_record_money);
            timeTv = itemView.findViewById(R.id.item_recharge_record_time);
            statusImg = itemView.findViewById(R.id.recharge_record_order_status);
        }
    }
}
