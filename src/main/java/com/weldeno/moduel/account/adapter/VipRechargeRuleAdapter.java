/*
 * Shows a two-column table of rule rows from Formbean items, filling the left and right texts into
 * one fixed row layout. A divider is drawn under every row except the last. The list is held by
 * reference from construction and is not replaced afterwards.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.moduel.account.bean.Formbean;
import com.rallero.api.R;

import java.util.List;

/**
 * @ClassName :VipRechargeRuleAdapter
 */
public class VipRechargeRuleAdapter extends RecyclerView.Adapter<VipRechargeRuleAdapter.ViewHolder> {
    private Context mContext;
    private List<Formbean> list;

    public VipRechargeRuleAdapter(List<Formbean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    //重写三个方法
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.muu_vip_recharge_rule_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        //实例化一定记得需要判空，防止报错
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       // The divider is hidden on the last row; with 3 items only position 2 hides it. INVISIBLE
       // keeps its space so row heights match, and the else branch restores the divider on a
       // recycled holder that was last bound as the final row.
       if(position==list.size()-1){
           holder.bottomView.setVisibility(View.INVISIBLE);
       }else {
           holder.bottomView.setVisibility(View.VISIBLE);
       }
        holder.leftTextView.setText(list.get(position).getLeftString());
        holder.rightTextView.setText(list.get(position).getRightString());
    }

//    内部类，将控件初始化
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Divider line under the row, toggled per position.
         */
        private View bottomView;
        private TextView leftTextView;
        private TextView rightTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            bottomView=itemView.findViewById(R.id.bottom_line);
            leftTextView = itemView.findViewById(R.id.item_left_string);
            rightTextView = itemView.findViewById(R.id.item_right_string);

        }
    }
}
