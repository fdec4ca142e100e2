/*
 * Shows point exchange orders as rows of order number, goods name, points and exchange time.
 * Unlike the coin and gift adapters, setNewData both replaces the list and calls
 * notifyDataSetChanged, so callers need no separate refresh.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.moduel.account.bean.PointOrderInfo;
import com.rallero.api.R;

import java.util.List;

/**
 * 积分兑换记录列表：订单号、商品、积分、兑换时间
 * 调用方不 notify，setNewData 自己刷新
 */
public class PointExchangeAdapter extends RecyclerView.Adapter<PointExchangeAdapter.ViewHolder> {
    private List<PointOrderInfo> list;
    private Activity mActivity;

    public PointExchangeAdapter(List<PointOrderInfo> list, Activity activity) {
        this.list = list;
        this.mActivity = activity;
    }

    @Override
    public PointExchangeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.muu_point_order_item, viewGroup, false);
        return new PointExchangeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PointExchangeAdapter.ViewHolder holder, int position) {
        // Each text is set directly from the order object, with no labels or formatting added.
        PointOrderInfo info = list.get(position);
        holder.orderTv.setText(info.getPlatformOrderno());
        holder.nameTv.setText(info.getGoodsName());
        holder.pointTv.setText(info.getPoint());
        holder.timeTv.setText(info.getExchangeTime());
    }

    @Override
    public int getItemCount() {
        // A null list, including one passed to setNewData, shows as an empty list.
        return list == null ? 0 : list.size();
    }

    public void setNewData(List<PointOrderInfo> list) {
        this.list = list;
        // Called after the assignment, so the rebind that follows reads the new list and its size.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView orderTv, nameTv, pointTv, timeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            orderTv = itemView.findViewById(R.id.item_point_exchange_order);
            nameTv = itemView.findViewById(R.id.item_point_exchange_name);
            pointTv = itemView.findViewById(R.id.item_point_exchange_point);
            timeTv = itemView.findViewById(R.id.item_point_exchange_time);
        }
    }
}
