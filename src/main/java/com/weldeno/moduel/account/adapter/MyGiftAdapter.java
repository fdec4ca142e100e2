/*
 * Binds gift entries to rows showing name, validity range, code and description. A copy button
 * puts the code on the system clipboard and shows a success toast. The list is kept by reference
 * and setMyGiftList swaps it without notifying, so the caller must refresh the view after
 * replacing it. Each new view holder picks its row layout from the current session orientation.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.MyGiftBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.List;

/**
 * 我的礼包列表：名称、有效期、礼包码（可复制）、说明
 * 数据由 setMyGiftList 替换，调用方自己 notify
 */
public class MyGiftAdapter extends RecyclerView.Adapter<MyGiftAdapter.ViewHolder> {
    private List<MyGiftBean> myGiftList;
    private Activity activity;

    public MyGiftAdapter(List<MyGiftBean> list, Activity activity) {
        this.myGiftList = list;
        this.activity = activity;
    }

    @Override
    public MyGiftAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(SdkSession.getInstance().getOrientation()
                        == Configuration.ORIENTATION_PORTRAIT ? R.layout.ch_my_gift_por_item : R.layout.ch_my_gift_item, viewGroup, false);
        return new MyGiftAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyGiftAdapter.ViewHolder holder, int position) {
        final MyGiftBean bean = myGiftList.get(position);
        holder.nameTv.setText(bean.getGiftName());
        // Start and end are joined raw with " ~ " and no formatting; a null value prints as the
        // text "null" because of string concatenation.
        holder.timeTv.setText(bean.getStartTime() + " ~ " + bean.getEndTime());
        holder.codeTv.setText(bean.getGiftCode());
        holder.descriptionTv.setText(bean.getGiftDescription());
        // A new listener is set on each bind and captures that row's bean, so a recycled view
        // always copies the code of the item it currently shows.
        holder.copyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard is fetched through the session's application context rather than
                // the activity; "Label" is only the clip's description, not what gets pasted.
                ClipboardManager clipboard = (ClipboardManager) SdkSession.getInstance().getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", bean.getGiftCode()));
                CHToast.show(activity, ViewUtil.getString(activity, "string_gift_code_copy_success_2"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view can lay out before any data is set.
        return myGiftList == null ? 0 : myGiftList.size();
    }

    /**
     * Only replaces the reference; rows already on screen keep their old content until the caller
     * notifies.
     */
    public void setMyGiftList(List<MyGiftBean> list) {
        this.myGiftList = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv, timeTv, codeTv, descriptionTv, copyTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.my_gift_name_tv);
            timeTv = itemView.findViewById(R.id.my_gift_time_tv);
            codeTv = itemView.findViewById(R.id.my_gift_code_tv);
            descriptionTv = itemView.findViewById(R.id.gift_content_tv);
            copyTv = itemView.findViewById(R.id.copy_btn_tv);
        }
    }
}
