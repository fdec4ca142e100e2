/*
 * Shows a three-column rule table from Form2Bean items, filling the left, middle and right texts
 * into one fixed row layout. A divider is drawn under each row except the last. The list is held
 * by reference from construction and is not swapped afterwards.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.moduel.account.bean.Form2Bean;
import com.rallero.api.R;

import java.util.List;

/**
 * @ClassName :VipRuleAdapter
 */
public class VipRuleAdapter extends RecyclerView.Adapter<VipRuleAdapter.ViewHolder> {
    private Context mContext;
    private List<Form2Bean> list;

    public VipRuleAdapter(List<Form2Bean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    //重写三个方法
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_rule_adpter_item, parent, false);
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
        // The last row hides its divider; with 4 items that is position 3. INVISIBLE keeps the
        // layout height, and the VISIBLE branch undoes a hide left on a recycled holder.
        if(position==list.size()-1){
            holder.bottomView.setVisibility(View.INVISIBLE);
        }else {
            holder.bottomView.setVisibility(View.VISIBLE);
        }
        holder.leftTextView.setText(list.get(position).getLeftString());
        holder.rightTextView.setText(list.get(position).getRightString());
        // Each of Form2Bean's three strings goes to the TextView of the same side.
        holder.middleTv.setText(list.get(position).getMiddleString());
    }

    //    内部类，将控件初始化
    class ViewHolder extends RecyclerView.ViewHolder {
        private View bottomView;
        private TextView leftTextView;
        private TextView rightTextView;
        /**
         * Middle column text, found under item_middle_string.
         */
        private TextView middleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            bottomView = itemView.findViewById(R.id.bottom_line);
            leftTextView = itemView.findViewById(R.id.item_left_string);
            rightTextView = itemView.findViewById(R.id.item_right_string);
            middleTv = itemView.findViewById(R.id.item_middle_string);
        }
    }
}
