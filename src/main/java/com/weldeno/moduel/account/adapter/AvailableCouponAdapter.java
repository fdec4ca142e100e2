/*
 * Shows coupons in a RecyclerView, one row per CouponBean. Each holder is inflated from a portrait
 * or landscape layout, picked by the session orientation when the holder is created. Binding
 * builds a two-line title from the coupon type and its coin amounts, and shows the bean's title, a
 * remaining count and an expiry line when one is present. Tapping any row calls the one listener
 * given at construction, with no arguments, so the callback is the same for every row.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.listener.OnCouponDialogItemListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.CouponBean;
import com.rallero.api.R;

import java.util.List;

/**
 * 已领取优惠卷adapter
 */

public class AvailableCouponAdapter extends RecyclerView.Adapter<AvailableCouponAdapter.ViewHolder> {

    /**
     * Held by reference from the constructor and never replaced. Changes the caller makes to this
     * list appear only after the caller notifies the adapter.
     */
    private List<CouponBean> mList;
    private OnCouponDialogItemListener mListener;
    private Context mContext;

    public AvailableCouponAdapter(Context context, List<CouponBean> list,OnCouponDialogItemListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public AvailableCouponAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The orientation is read only when a holder is created. Holders that already exist keep
        // the layout they were inflated with, even if the session orientation changes later.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(SdkSession.getInstance().getOrientation()
                        ==Configuration.ORIENTATION_PORTRAIT?R.layout.muu_available_coupon_item_por:R.layout.muu_available_coupon_item,viewGroup,false);
        return new AvailableCouponAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvailableCouponAdapter.ViewHolder holder, final int i) {


        String orderCoin = mList.get(i).getOrderCoin() ;
        String giveCoin = mList.get(i).getGiveCoin() ;
        String reduceCoin = mList.get(i).getReduceCoin() ;
        String type = mList.get(i).getType() ;
        String limitTime = mList.get(i).getLimitTime();

        String title = "";
        // Type "1" gives the "full" label plus orderCoin, a newline, then the "present" label plus
        // giveCoin. Type "3" uses the "reduce" label and reduceCoin instead. Any other type,
        // including null, shows a fixed string, since TextUtils.equals returns false for null
        // without throwing. Example: type "3", orderCoin "100", reduceCoin "10" gives the full
        // label + "100", a newline, then the reduce label + "10".
        if (TextUtils.equals(type,"1")){
            title = mContext.getResources().getString(R.string.string_full_4)+orderCoin+"\n"
                    +mContext.getResources().getString(R.string.string_present_4)+giveCoin;
        }else if (TextUtils.equals(type,"3")){
            title = mContext.getResources().getString(R.string.string_full_4)+orderCoin+"\n"
                    +mContext.getResources().getString(R.string.string_reduce_4)+reduceCoin;
        }else {
            title = mContext.getResources().getString(R.string.string_other_coupon_4);
        }

        holder.couponTitle.setText(title);
        holder.titileContent.setText(mList.get(i).getTitle());
        holder.remainTimes.setText(mContext.getResources().getString(R.string.string_coupon_4)
                +" X  "+mList.get(i).getRemainTimes());

        // The expiry line shows only when limitTime is non-empty and is not the literal text
        // "null". Otherwise it is hidden with GONE, so it takes no space. Both branches set
        // visibility because a reused holder may still carry the previous row's state.
        if (!TextUtils.isEmpty(limitTime)&&limitTime!=null&& !TextUtils.equals(limitTime,"null")){
            holder.timeoutTv.setVisibility(View.VISIBLE);
            holder.timeoutTv.setText(mContext.getResources().getString(R.string.string_out_time_2)+"  "+limitTime);
        }else {
            holder.timeoutTv.setVisibility(View.GONE);
        }


        // A new click listener is set on every bind and replaces the one left from the row this
        // holder showed before.
        holder.couponItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onItemClick();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A null or empty list gives 0 rows, so a null list passed to the constructor produces an
        // empty view instead of an exception here.
        if (mList == null || mList.size() <= 0){
            size = 0;
        }else {
            size = mList.size();
        }
        return size;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Views are looked up once per holder, so binding does not search the view tree again.
         */
        private TextView titileContent,couponTitle,remainTimes,timeoutTv;
        private ConstraintLayout couponItemLayout ;

        public ViewHolder(View itemView) {
            super(itemView);

            titileContent = itemView.findViewById(R.id.coupon_title_content);
            couponTitle = itemView.findViewById(R.id.coupon_title_tv);
            remainTimes = itemView.findViewById(R.id.remain_times_tv);
            timeoutTv = itemView.findViewById(R.id.coupon_timeout_tv);
            couponItemLayout = itemView.findViewById(R.id.coupon_item_layout);

        }
    }
}
