/*
 * Shows platform coin records as rows of time, amount and channel, each text taken straight from
 * the bean. The list is kept by reference. setNewData replaces it without notifying, so callers
 * refresh the view themselves.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.moduel.account.bean.PlatformCoinBean;
import com.rallero.api.R;

import java.util.List;

/**
 * 平台币记录列表：时间、数量、渠道
 * 数据由 setNewData 替换，调用方自己 notify
 */
public class PlatformCoinAdapter extends RecyclerView.Adapter<PlatformCoinAdapter.ViewHolder> {
    private Activity mActivity;
    private List<PlatformCoinBean> list;

    public PlatformCoinAdapter(Activity activity, List<PlatformCoinBean> list) {
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    public PlatformCoinAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.muu_platform_coin_record_item, viewGroup, false);
        return new PlatformCoinAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlatformCoinAdapter.ViewHolder holder, int position) {
        // Rows are bound on demand, so the list must still hold every position the view last
        // counted until a notify tells it the new size.
        PlatformCoinBean bean = list.get(position);
        holder.timeTv.setText(bean.getTime());
        holder.moneyTv.setText(bean.getCoinNumber());
        holder.channelTv.setText(bean.getChannel());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing, so the adapter can be attached before
        // data arrives.
        return list == null ? 0 : list.size();
    }

    /**
     * Only the reference changes here; without a later notify the view can keep the old item count
     * while binding from the new list.
     */
    public void setNewData(List<PlatformCoinBean> list) {
        this.list = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeTv, moneyTv, channelTv;

        public ViewHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.item_platform_coin_time);
            moneyTv = itemView.findViewById(R.id.item_platform_coin_money);
            channelTv = itemView.findViewById(R.id.item_platform_coin_channel);
        }
    }
}
