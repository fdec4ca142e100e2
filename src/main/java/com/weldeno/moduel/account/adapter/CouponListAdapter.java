/*
 * Lists coupons in a RecyclerView and treats taps according to an int mode fixed at construction.
 * In mode 2, every row's action label is set to the "use" string, and a tap only reports that a
 * coupon should be used. In mode 1, a tap reports the tapped coupon's id so it can be received.
 * Any other mode ignores taps. Rows are laid out by the session orientation and show the bean
 * title, a type-dependent content text, an optional expiry and a usage count.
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

import com.weldeno.listener.OnCouponClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.CouponBean;
import com.rallero.api.R;

import java.util.List;

/**
 * 优惠卷adapter
 */

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {

    private List<CouponBean> couponList;
    private Context mContext ;
    /**
     * Checked in both the click handler and the bind step. Only the values 1 and 2 change
     * behaviour.
     */
    private int mType ;
    private OnCouponClickListener onCouponClickListener;

    /**
     * The list is kept by reference. A null list is allowed and gives zero rows.
     */
    public CouponListAdapter(Context context, int type,List<CouponBean> list, OnCouponClickListener listener) {
        couponList = list ;
        mContext = context;
        onCouponClickListener = listener;
        mType = type;
    }

    /**
     * Swaps the list reference but does not notify RecyclerView. The caller must call a notify
     * method afterwards, or rows already on screen keep the old data.
     */
    public void setNewListData(List<CouponBean> list){
        couponList = list ;
    }

    @Override
    public CouponListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(SdkSession.getInstance().getOrientation()
                        ==Configuration.ORIENTATION_PORTRAIT?R.layout.muu_coupon_list_por_item:R.layout.muu_coupon_list_item,viewGroup,false);
        return new CouponListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponListAdapter.ViewHolder holder, final int i) {

        String orderCoin = couponList.get(i).getOrderCoin() ;
        String giveCoin = couponList.get(i).getGiveCoin() ;
        String reduceCoin = couponList.get(i).getReduceCoin() ;
        String type = couponList.get(i).getType() ;
        String limitTime = couponList.get(i).getLimitTime();
        String usageNum = couponList.get(i).getUsageNum();

        // Here the bean title goes to the title view and the generated text goes to the content
        // view. AvailableCouponAdapter puts the generated text in its title view instead.
        holder.couponTitle.setText(couponList.get(i).getTitle());


        String title = "";
        // Type "1" shows orderCoin and giveCoin, type "3" shows orderCoin and reduceCoin, and
        // anything else, including null, shows the fixed "other coupon" string. Example: type "1",
        // orderCoin "50", giveCoin "5" gives the full label + "50", a newline, then the present
        // label + "5".
        if (TextUtils.equals(type,"1")){
            title = mContext.getResources().getString(R.string.string_full_4)+orderCoin+"\n"
                    +mContext.getResources().getString(R.string.string_present_4)+giveCoin;
        }else if (TextUtils.equals(type,"3")){
            title = mContext.getResources().getString(R.string.string_full_4)+orderCoin+"\n"
                    +mContext.getResources().getString(R.string.string_reduce_4)+reduceCoin;
        }else {
            title = mContext.getResources().getString(R.string.string_other_coupon_4);
        }

        holder.couponContent.setText(title);

        // Shown only for non-empty text that is not the literal "null". Otherwise it is hidden
        // with GONE, and both branches run so reused holders are reset.
        if (!TextUtils.isEmpty(limitTime)&&limitTime!=null&& !TextUtils.equals(limitTime,"null")){
            holder.couponTimeout.setVisibility(View.VISIBLE);
            holder.couponTimeout.setText(mContext.getResources().getString(R.string.string_out_time_2)+"  "+limitTime);
        }else {
            holder.couponTimeout.setVisibility(View.GONE);
        }
        holder.couponUseNum.setText(mContext.getResources().getString(R.string.string_coupon_4)
                +" X  "+usageNum);

        // The handler keeps the index from this bind. It reads the coupon id from whatever list
        // the field holds at tap time.
        holder.couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCouponClickListener != null){
                    if (mType == 2){
                        onCouponClickListener.UseCoupon();
                    }else if(mType == 1){
                        onCouponClickListener.Receive(couponList.get(i).getCouponId());
                    }
                }
            }
        });

        // Only mode 2 writes this label. In other modes it keeps the text from the inflated
        // layout.
        if (mType == 2 ){
            holder.receiveCouponTv.setText(mContext.getResources().getString(R.string.string_use_4));
        }



    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A null or empty list gives 0 rows, so setNewListData(null) empties the view after a
        // notify.
        if (couponList ==null || couponList.size() <= 0){
            size = 0;
        }else {
            size = couponList.size();
        }
        return size;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView couponTitle,couponContent,couponTimeout,couponUseNum,receiveCouponTv;
        private ConstraintLayout couponLayout ;

        public ViewHolder(View itemView) {
            super(itemView);
            couponTitle = itemView.findViewById(R.id.coupon_title_tv);
            couponContent = itemView.findViewById(R.id.coupon_content_tv);
            couponTimeout = itemView.findViewById(R.id.coupon_timeout_tv);
            couponUseNum = itemView.findViewById(R.id.coupon_user_num_tv);
            receiveCouponTv = itemView.findViewById(R.id.receive_coupon_tv);
            couponLayout = itemView.findViewById(R.id.coupon_item_const_layout);

        }
    }
}
