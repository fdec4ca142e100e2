/*
 * Renders feature cells with a name and an icon. Enabled cells show the normal icon at full
 * opacity, and disabled ones show the unclickable icon at half opacity. A tap passes the cell's
 * model type, not its position, to the listener, and only when the cell is enabled and a listener
 * exists. The list is kept as given and has no setter.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.bean.UserModelInfo;
import com.weldeno.listener.OnUserModeClickListener;
import com.rallero.api.R;

import java.util.List;

/**
 * 我的页面功能格子
 * 不可点的格子显示置灰图标、忽略点击；点击回调的是 modelType，不是位置
 */
public class UserModelAdapter extends RecyclerView.Adapter<UserModelAdapter.ViewHolder> {
    private Activity mActivity;
    private List<UserModelInfo> list;
    private OnUserModeClickListener listener;

    public UserModelAdapter(Activity activity, List<UserModelInfo> list, OnUserModeClickListener listener) {
        this.mActivity = activity;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public UserModelAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.muu_user_model_item, viewGroup, false);
        return new UserModelAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserModelAdapter.ViewHolder holder, int position) {
        final UserModelInfo info = list.get(position);
        holder.nameTv.setText(info.getModelName());
        // Both branches set the icon and the alpha, so a recycled view never keeps a previous
        // cell's dimming.
        if (info.isModelClick()) {
            holder.modelImg.setImageDrawable(info.getModelImg());
            holder.itemLayout.setAlpha(1f);
        } else {
            holder.modelImg.setImageDrawable(info.getModelUnclickImg());
            holder.itemLayout.setAlpha(0.5f);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again at tap time, so the click follows the object's current
                // state even though the look only updates on rebind.
                if (info.isModelClick() && listener != null) {
                    listener.UserModelClick(info.getModelType());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView modelImg;
        private TextView nameTv;
        private View itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            modelImg = itemView.findViewById(R.id.user_model_img);
            nameTv = itemView.findViewById(R.id.user_model_name);
            itemLayout = itemView.findViewById(R.id.user_model_layout);
        }
    }
}
