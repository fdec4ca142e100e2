/*
 * A VideoView that stretches to whatever size its parent allows instead of keeping the video's
 * aspect ratio; key events and the prepared listener go straight to VideoView.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class MuuSplashVideoView extends VideoView {

    public MuuSplashVideoView(Context context) {
        super(context);
    }

    public MuuSplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MuuSplashVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * getDefaultSize with a wanted size of 0 returns the spec size for EXACTLY or AT_MOST and 0
     * for UNSPECIFIED, so the video's own dimensions never count.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l);
    }

}
