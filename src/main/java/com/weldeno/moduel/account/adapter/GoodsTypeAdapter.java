/*
 * Shows goods categories as a RecyclerView strip. Each item whose isShowBottom flag is true gets a
 * visible bottom line, a background drawable and TextMuuUtils' highlighted text style. The other
 * items get a hidden line, no background and the default style. Taps report the item's current
 * adapter position to a listener set through setTypeItemListener. Nothing here changes the flags,
 * so the caller updates them and calls setNewData to restyle the strip.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.bean.GoodsType;
import com.weldeno.listener.OnGoodsTypeListener;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.TextMuuUtils;
import com.rallero.api.R;

import java.util.List;

/**
 * 商品类型列表
 */

public class GoodsTypeAdapter extends RecyclerView.Adapter<GoodsTypeAdapter.ViewHolder> {


    private Context mContext;
    private List<GoodsType> list;
    /**
     * Null until setTypeItemListener is called. Taps are ignored while it is null.
     */
    private OnGoodsTypeListener listener ;

    public GoodsTypeAdapter(Context context, List<GoodsType> lists) {
        this.mContext = context;
        list = lists;
    }

    @Override
    public GoodsTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is chosen by the session orientation when each holder is created.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(SdkSession.getInstance().getOrientation()
                        ==Configuration.ORIENTATION_PORTRAIT?R.layout.muu_goods_type_por_item:R.layout.muu_goods_type_item,
                        viewGroup,false);
        return new GoodsTypeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsTypeAdapter.ViewHolder holder, final int i) {
        // Rows bound while the list is null or empty are left untouched.
        if (list != null && list.size() > 0){
            holder.typeName.setText(list.get(i).getTypeName());
            // Both branches set the line, the background and the text style, because holders are
            // reused and would otherwise keep the previous item's look. INVISIBLE hides the line
            // but keeps the space it takes, unlike GONE.
            if(list.get(i).isShowBottom()){
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.goodsTypeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.muu_mall_type_item_bg));
                TextMuuUtils.setTextViewStyles(holder.typeName);
            }else {
                holder.bottomLine.setVisibility(View.INVISIBLE);
                holder.goodsTypeLayout.setBackground(null);
                TextMuuUtils.setDefaultStyles(holder.typeName);
            }

        }
    }

    @Override
    public int getItemCount() {
        int size = 0;

        if(list == null || list.size() <= 0){
            size = 0;
        }else {
            size = list.size();
        }
        return size;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so every visible row rebinds and its
     * highlight follows the new flags. A null list empties the strip.
     */
    public void setNewData(List<GoodsType> lists){
        list = lists;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView typeName;
        private View bottomLine;
        private ConstraintLayout goodsTypeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.typeName);
            bottomLine = itemView.findViewById(R.id.type_bottom_line);
            goodsTypeLayout = itemView.findViewById(R.id.goods_type_layout);

            // The listener is attached once per holder, and the position is read at tap time so it
            // follows rebinding. RecyclerView.NO_POSITION is reported while the item has no
            // current adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if(position == RecyclerView.NO_POSITION){
                        return;
                    }
                    if (listener != null){
                        listener.onTypeClick(position);
                    }
                }
            });


        }
    }

    /**
     * May be called at any time, since the holder's click handler reads the field when the tap
     * happens.
     */
    public void setTypeItemListener(OnGoodsTypeListener itemListener){
        listener = itemListener;
    }
}
