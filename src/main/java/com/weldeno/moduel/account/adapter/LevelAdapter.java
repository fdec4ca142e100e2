/*
 * Shows VIP levels as a row of icons, one item per entry in LevelInfo's exp list. Every item
 * except the first and last gets an icon looked up by the name vip_level_icon_ plus i-1. That icon
 * is faded and sized from the matching isAlpha entry and the session orientation. Each item's icon
 * calls the level-rule listener when tapped. The info can be swapped with setLvinfo and read back
 * with getData.
 */
package com.weldeno.moduel.account.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.bean.LevelInfo;
import com.weldeno.listener.OnVipLvRuleClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

/**
 * vip经验等级 adapter
 */

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {

    private LevelInfo lvInfo;
    private OnVipLvRuleClickListener listener;
    private Activity mContext;
    private static String[] colorList = new String[]{"#787878","#CFB3B3","#FFFFFF","#FEBF59","#EFF0F0"
            ,"#FFFA46","#F1E46B","#FFE548","#FFC1C1","#E7CCB1","#FCDDFF"};


    /**
     * Info may be null, which gives zero items until setLvinfo is called and the adapter is
     * notified.
     */
    public LevelAdapter(Activity context,LevelInfo info,OnVipLvRuleClickListener ruleClickListener) {

        this.lvInfo = info ;
        mContext = context;
        listener = ruleClickListener;
    }

    private void setTextViewStyles(TextView textView){
        int textColors [] = {0xFBF1FF, 0xFF725C};
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, textView.getHeight(), textColors, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    @Override
    public LevelAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(SdkSession.getInstance().getOrientation()
                        ==Configuration.ORIENTATION_PORTRAIT?R.layout.muu_user_level_por_item:R.layout.muu_user_level_item,viewGroup,false);
        return new LevelAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LevelAdapter.ViewHolder holder, final int i) {

        // Exits without binding when the info or its exp list is null or empty. The click listener
        // is then also left unset.
        if(lvInfo != null && lvInfo.getExp() != null && lvInfo.getExp().size() > 0){
            // The first and last positions skip the icon, alpha and sizing block, so they keep
            // what the layout or a reused holder gives them. For the others, position i uses
            // vip_level_icon_(i-1); for example, position 1 loads vip_level_icon_0.
            if (i !=0 && i != lvInfo.getExp().size() -1){
                holder.userLevelImg.setBackgroundResource(ViewUtil.getDrawableRs(mContext,"vip_level_icon_"+(i-1)));

                // These params are changed in place and are not passed back through
                // setLayoutParams.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)holder.userLevelImg.getLayoutParams();
                int orientation = SdkSession.getInstance().getOrientation();
                // isAlpha is indexed by the same position, so it must have at least as many
                // entries as exp. A true entry gives full opacity and the larger size. A false
                // entry gives 0.1 alpha and the smaller size.
                if (lvInfo.getIsAlpha().get(i)){
                    holder.userLevelImg.setAlpha(1f);
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                        // Sizes are dp values scaled by screen density and truncated by the int
                        // cast. For example, density 1.5 × 83.3 = 124.95 becomes 124 px. In
                        // portrait at density 2, a true entry gets 240 × 192 px.
                        layoutParams.width = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*83.3);
                        layoutParams.height = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*66.7);
                    }else {
                        layoutParams.width = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*120);
                        layoutParams.height = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*96);
                    }
                }else {
                    holder.userLevelImg.setAlpha(0.1f);
                    if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                        layoutParams.width = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*60);
                        layoutParams.height = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*48);
                    }else {
                        layoutParams.width = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*83.3);
                        layoutParams.height = (int)(ScreenUtil.getMetrics(mContext.getApplication()).density*66.7);
                    }

                }
            }
            // Set on every item, including the first and last, so any icon opens the rules.
            holder.userLevelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.vipLvRuleClick();
                    }
                }
            });

        }

    }

    /**
     * Returns the held LevelInfo reference itself, not a copy.
     */
    public LevelInfo getData(){
        return lvInfo;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // The item count follows the exp list size and is 0 when the info or its list is null or
        // empty.
        if(lvInfo == null || lvInfo.getExp() == null || lvInfo.getExp().size() <= 0){
            size = 0;
        }else {
            size = lvInfo.getExp().size();
        }
        return size;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView userLevelImg ;

        public ViewHolder(View itemView) {
            super(itemView);
            userLevelImg = itemView.findViewById(R.id.user_vip_level_img);

        }
    }

    /**
     * Only replaces the reference. The caller must notify the adapter for the new levels to show.
     */
    public void setLvinfo(LevelInfo info){
        lvInfo = info ;
    }
}
