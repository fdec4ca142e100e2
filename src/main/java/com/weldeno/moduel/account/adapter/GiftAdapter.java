/*
 * Lists gift packs in a RecyclerView. Each row shows name, end time, description and a remaining
 * percentage, both as text and on a progress bar. Status "0" with a remaining value of "0", and
 * status "1", are dimmed to 0.4 alpha, show a marker image and disable the row. A disabled view
 * does not deliver clicks, so only enabled rows reach the optional listener, which receives the
 * position and the list. Data arrives through the constructor or setDataList, and both write the
 * shared static list.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.GiftBean;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.List;

/**
 *  所有礼包列表
 */

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {

    /**
     * The list is static. Every GiftAdapter instance shares one list, so constructing or calling
     * setDataList on any instance changes what all of them read.
     */
    private static List<GiftBean> giftList;
    /**
     * Used to look up strings by resource name through ViewUtil.
     */
    private Activity activity;
    /**
     * 点击事件
     */
    private OnIteamClickListener onRecyclerClickListener;

    public GiftAdapter(List<GiftBean> list,Activity activity) {
        this.giftList = list;
        this.activity = activity;
    }

    @Override
    public GiftAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(SdkSession.getInstance().getOrientation()
                        ==Configuration.ORIENTATION_PORTRAIT?R.layout.muu_allgift_por_item:R.layout.muu_allgift_item,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftAdapter.ViewHolder holder, final int position) {

        holder.giftName.setText(giftList.get(position).getGiftName());
        holder.endTime.setText(giftList.get(position).getEndTime());
        holder.giftDescription.setText(giftList.get(position).getGiftDescription());
        String surplusQuantity = giftList.get(position).getSurplusQuantity();
        // The remaining value is shown after its label with "%" appended. For example, "50"
        // displays as the label followed by "50%".
        holder.surplusQuantity.setText(ViewUtil.getString(activity,"string_surplus_2")+giftList.get(position).getSurplusQuantity()+"%");

        // Status "0" and "1" each set enabled state, alpha, marker and label. Any other status
        // changes none of these, so the row keeps whatever a reused holder had from its previous
        // row, or the layout defaults.
        if (TextUtils.equals(giftList.get(position).getGiftStatus(),"0")){
            // Compared as text, so only the exact string "0" counts as exhausted. Values such as
            // "00" or "0.0" take the enabled branch.
            if (TextUtils.equals(surplusQuantity,"0")){
                holder.itemLayout.setEnabled(false);
                holder.noReceiveImg.setVisibility(View.VISIBLE);
                holder.itemLayout.setAlpha((float) 0.4);
                holder.receiveStatusTv.setText(ViewUtil.getString(activity,"string_finish_receive_4"));
            }else {
                holder.itemLayout.setEnabled(true);
                holder.noReceiveImg.setVisibility(View.GONE);
                holder.itemLayout.setAlpha(1);
                holder.receiveStatusTv.setText(ViewUtil.getString(activity,"string_receive_2"));
            }
        }else if(TextUtils.equals(giftList.get(position).getGiftStatus(),"1"))  {
            holder.itemLayout.setEnabled(false);
            holder.itemLayout.setAlpha((float) 0.4);
            holder.noReceiveImg.setVisibility(View.VISIBLE);
            holder.receiveStatusTv.setText(ViewUtil.getString(activity,"string_have_received_2"));
        }
        if (!TextUtils.isEmpty(surplusQuantity)){
            // Integer.valueOf throws NumberFormatException for text that is not a whole number,
            // such as "12.5". ProgressBar clamps values outside its range. Empty or null text sets
            // the bar to 0.
            holder.giftSurplusQuantityPb.setProgress(Integer.valueOf(surplusQuantity));
        }else {
            holder.giftSurplusQuantityPb.setProgress(0);
        }

        // The position is the one from this bind. The list passed on is read at tap time from the
        // static field.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerClickListener != null){
                    onRecyclerClickListener.onItemClick(position,giftList);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A null or empty list gives 0 rows.
        if (giftList != null && giftList.size() > 0){
            size = giftList.size() ;
        }else {
            size = 0;
        }
        return size;
    }



    /**
     * Writes the static field shared by every instance and does not notify RecyclerView. The
     * caller must trigger a refresh afterwards.
     */
    public void setDataList(List<GiftBean> list){
        this.giftList = list;
    }

    /**
     * Static, so a holder keeps no reference to an adapter instance. Its views are looked up once,
     * when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView giftName,endTime,surplusQuantity,giftDescription,receiveStatusTv;
        ProgressBar giftSurplusQuantityPb;
        ConstraintLayout nodataConstLayout , itemLayout ;
        TextView giftNameTvTitle,deadlineTimeTvTitle,receiveImg ;
        ImageView noReceiveImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            giftName = itemView.findViewById(R.id.all_gift_name_tv);
            endTime = itemView.findViewById(R.id.all_gift_time_tv);
            surplusQuantity = itemView.findViewById(R.id.gift_surplus_quantity);
            giftSurplusQuantityPb = itemView.findViewById(R.id.gift_surplus_quantity_pb);
            giftNameTvTitle = itemView.findViewById(R.id.gift_name_tv_title);
            deadlineTimeTvTitle = itemView.findViewById(R.id.deadline_time_tv_title);
            nodataConstLayout = itemView.findViewById(R.id.cons_layout_invalid);
            receiveImg = itemView.findViewById(R.id.gift_receive_btn);
            receiveStatusTv = itemView.findViewById(R.id.gift_recevie_status_tv);
            giftDescription = itemView.findViewById(R.id.gift_content_tv);
            itemLayout = itemView.findViewById(R.id.receive_layout);
            noReceiveImg = itemView.findViewById(R.id.no_receive_img);



        }

    }


    /**
     * The click handler reads this field at tap time, so a listener set after rows are bound still
     * receives taps. Passing null turns taps off.
     */
    public void setOnItemClick(OnIteamClickListener onItemClick) {
        this.onRecyclerClickListener = onItemClick;
    }

    /**
     * Receives the bound position and the whole list, so the receiver looks up the GiftBean
     * itself.
     */
    public interface OnIteamClickListener {

        public void onItemClick(int position, List<GiftBean> lists);
    }
}
