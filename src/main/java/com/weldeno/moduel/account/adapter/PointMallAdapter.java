/*
 * Lists point mall goods with an image loaded through Glide, a name, a point cost and remaining
 * over total stock. Taps go to an optional listener along with the bean and its position. Both
 * clearData and setNewData notify after changing the data. Each view holder takes its layout from
 * the session orientation when it is created.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldeno.listener.OnPointMallItemListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.List;

/**
 * 积分商城商品列表：图片、名称、所需积分、剩余/总量
 * clearData、setNewData 都自己刷新
 */
public class PointMallAdapter extends RecyclerView.Adapter<PointMallAdapter.ViewHolder> {
    private Activity mActivity;
    private List<PointMallBean> list;
    private OnPointMallItemListener listener;

    public PointMallAdapter(Activity activity, List<PointMallBean> list) {
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    public PointMallAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(SdkSession.getInstance().getOrientation()
                        == Configuration.ORIENTATION_PORTRAIT ? R.layout.muu_point_mall_item_por : R.layout.muu_point_mall_item, viewGroup, false);
        return new PointMallAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PointMallAdapter.ViewHolder holder, final int position) {
        final PointMallBean bean = list.get(position);
        // Glide is tied to the activity, and loading into the holder's image takes the place of
        // any earlier request made for that recycled view.
        Glide.with(mActivity).load(bean.getGoodsImgUrl()).into(holder.goodsImg);
        holder.nameTv.setText(bean.getGoodsName());
        // The cost is the number, a space, then the localised unit string.
        holder.pointTv.setText(bean.getGoodsPoint() + " " + ViewUtil.getString(mActivity, "string_user_integral_2_4"));
        // goodsSurplus 为已兑数量（used），剩余 = 总量 - 已兑
        holder.surplusTv.setText(ViewUtil.getString(mActivity, "string_surplus_2") + (bean.getGoodsTotal() - bean.getGoodsSurplus()) + "/" + bean.getGoodsTotal());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time, while the bean is the row's
                    // own object; if items shift without a rebind, the two can disagree.
                    listener.OnItemCliskListener(bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnPointMallItemListener(OnPointMallItemListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the held list in place, and that is the same object the caller passed in, so the
     * caller's list is emptied too.
     */
    public void clearData() {
        if (list != null) {
            list.clear();
        }
        // Notifies even when the list is null, so the view still drops any rows it shows.
        notifyDataSetChanged();
    }

    public void setNewData(List<PointMallBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView goodsImg;
        private TextView nameTv, pointTv, surplusTv;

        public ViewHolder(View itemView) {
            super(itemView);
            goodsImg = itemView.findViewById(R.id.goods_img);
            nameTv = itemView.findViewById(R.id.goods_name);
            pointTv = itemView.findViewById(R.id.goods_point);
            surplusTv = itemView.findViewById(R.id.goods_surplus);
        }
    }
}
