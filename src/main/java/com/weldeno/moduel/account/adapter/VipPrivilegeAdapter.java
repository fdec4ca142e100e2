/*
 * Binds a list of VIP privilege modules into a RecyclerView, choosing a portrait or a wide row
 * layout from the session orientation when rows are created. Each bind sets the module name and a
 * click handler that reports the row position to the listener. It then combines the row position
 * with that item's current VIP level to pick the plain or equity icon, the default or highlighted
 * name style, and whether a corner mark shows and with what text. The list is the only state the
 * binding reads, and setNewData swaps it and redraws every row.
 */
package com.weldeno.moduel.account.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.listener.OnVipModuleClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.VipModuleBean;
import com.weldeno.utils.TextMuuUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.List;

/**
 * @ClassName :VipPrivilegeAdapter
 */
public class VipPrivilegeAdapter extends RecyclerView.Adapter<VipPrivilegeAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; may be null, which getItemCount treats as zero rows.
     */
    private List<VipModuleBean> list;
    /**
     * Used here only to look up localized strings for the corner mark text.
     */
    private Context mContext;
    /**
     * May be null; clicks are then ignored.
     */
    private OnVipModuleClickListener listener;

    public VipPrivilegeAdapter(Context mContext, List<VipModuleBean> list, OnVipModuleClickListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.listener = listener;
    }

    //重写三个方法
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Orientation is read from the SDK session at creation time, not from the parent. Portrait
        // inflates the por layout and any other value inflates the wide one. Passing false leaves
        // attaching the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT?R.layout.muu_recycler_vip_por_item:R.layout.muu_recycler_vip_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Null and empty lists both give 0 rows, so RecyclerView does not call onBindViewHolder
     * without items.
     */
    @Override
    public int getItemCount() {
        //实例化一定记得需要判空，防止报错
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    /**
     * Rows are styled by index, not by item content, so each index from 0 to 6 has its own unlock
     * rule. Each of those branches sets the icon, the name style and the mark visibility itself,
     * so a recycled holder does not keep the previous row's look.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //设置Module名称字符串
        holder.vipModuleName.setText(list.get(position).getVipModuleName());
        holder.vipModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the adapter position captured at bind time, not the item itself.
                    listener.onClick(position);
                }
            }
        });

        // Level read from this row's item; each branch below compares it with a threshold specific
        // to the position.
        int currentVipLv = list.get(position).getCurrentVipLv();
        // Row 0 is always highlighted with the plain icon and no mark, whatever the level.
        if (position == 0) {
            holder.angleMarkTv.setVisibility(View.INVISIBLE);
            TextMuuUtils.setTextViewStyles(holder.vipModuleName);
            //设置Module icon,这里就不用判断了，拿值直接设置即可
            holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
        } else if (position == 1) {
            // Row 1 unlocks from level 1. At level 0 or below it shows the plain icon and default
            // style; otherwise it shows the equity icon, the highlighted name and a mark with the
            // receive string.
            if (currentVipLv <= 0) {
                //设置Module icon
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                holder.angleMarkTv.setVisibility(View.INVISIBLE);
            } else {
                //设置Module icon
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
                TextMuuUtils.setTextViewStyles(holder.vipModuleName);
                holder.angleMarkTv.setVisibility(View.VISIBLE);
                holder.angleMarkTv.setText(ViewUtil.getString(mContext,"string_receive_2"));
            }
        } else if (position == 2) {
            // Row 2 never shows a mark; above level 0 it switches to the equity icon and
            // highlighted name.
            holder.angleMarkTv.setVisibility(View.INVISIBLE);
            if (currentVipLv <= 0) {
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                //设置Module icon
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
            } else {
                TextMuuUtils.setTextViewStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
            }
        } else if (position == 3) {
            // Row 3 unlocks above level 4, and the mark text steps with level: level 6 gives 1%,
            // level 8 gives 2% and level 12 gives 3%.
            if (currentVipLv <= 4) {
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                //设置Module icon
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
                holder.angleMarkTv.setVisibility(View.INVISIBLE);
            } else {
                if (currentVipLv > 4 && currentVipLv <= 7) {
                    holder.angleMarkTv.setText("1%");
                } else if (currentVipLv > 7 && currentVipLv <= 9) {
                    holder.angleMarkTv.setText("2%");
                } else if (currentVipLv > 9) {
                    holder.angleMarkTv.setText("3%");
                }

                TextMuuUtils.setTextViewStyles(holder.vipModuleName);

                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
                holder.angleMarkTv.setVisibility(View.VISIBLE);
            }
        } else if (position == 4) {
            // Row 4 unlocks above level 5 and then always shows a mark of 1 followed by the times
            // string.
            if (currentVipLv <= 5) {
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                //设置Module icon
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
                holder.angleMarkTv.setVisibility(View.INVISIBLE);
            } else {
                holder.angleMarkTv.setText("1 " + ViewUtil.getString(mContext,"string_times_4"));
                TextMuuUtils.setTextViewStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
                holder.angleMarkTv.setVisibility(View.VISIBLE);
            }
        } else if (position == 5) {
            // Row 5 never shows a mark; from level 7 it only switches to the equity icon and
            // highlighted style.
            holder.angleMarkTv.setVisibility(View.INVISIBLE);
            if (currentVipLv <= 6) {
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                //设置Module icon
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
            } else {
                TextMuuUtils.setTextViewStyles(holder.vipModuleName);
                //设置Module icon
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
            }
        } else if (position == 6) {
            // Row 6 unlocks above level 7; levels 8, 9 and 10 put the count 1, 2 or 3 before the
            // times string.
            if (currentVipLv <= 7) {
                TextMuuUtils.setDefaultStyles(holder.vipModuleName);
                //设置Module icon
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIcon());
                holder.angleMarkTv.setVisibility(View.INVISIBLE);
            } else {
                if (currentVipLv == 8) {
                    holder.angleMarkTv.setText("1 " + ViewUtil.getString(mContext,"string_times_4"));
                } else if (currentVipLv == 9) {
                    holder.angleMarkTv.setText("2 " + ViewUtil.getString(mContext,"string_times_4"));
                } else if (currentVipLv == 10) {
                    holder.angleMarkTv.setText("3 " + ViewUtil.getString(mContext,"string_times_4"));
                }

                TextMuuUtils.setTextViewStyles(holder.vipModuleName);
                holder.vipModuleIcon.setImageDrawable(list.get(position).getVipModuleIconEquity());
                holder.angleMarkTv.setVisibility(View.VISIBLE);
            }
        }
    }

    //    内部类，将控件初始化
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView vipModuleIcon;
        private TextView vipModuleName;
        private TextView angleMarkTv;
        /**
         * Whole row container; the click handler is attached here so a tap anywhere in the row
         * counts.
         */
        private ConstraintLayout vipModule;

        public ViewHolder(View itemView) {
            super(itemView);
            vipModuleIcon = itemView.findViewById(R.id.vip_module_icon);
            vipModuleName = itemView.findViewById(R.id.vip_module_name);
            vipModule = itemView.findViewById(R.id.vip_module);
            // The corner mark is a TextView found under the angle_mark_img id; its text and
            // visibility are set per row in onBindViewHolder.
            angleMarkTv = itemView.findViewById(R.id.angle_mark_img);
        }
    }

    /**
     * 数据更新
     *
     * @param list 要更新的数据
     */
    public void setNewData(List<VipModuleBean> list) {
        // Stores the new reference and redraws every row; passing null empties the list because
        // getItemCount then returns 0.
        this.list = list;
        notifyDataSetChanged();
    }
}
