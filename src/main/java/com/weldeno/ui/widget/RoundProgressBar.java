/*
 * Custom view that draws a full background ring and then an arc for the current progress.
 * setProgress stores a clamped value and requests a redraw, and onDraw reads that value on every
 * frame.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形倒计时进度条：灰色底环上画出 progress% 的弧（从 12 点方向顺时针）。
 * 颜色和宽度在代码里设定，布局里只给大小。
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    /**
     * Always kept within 0..MAX by setProgress; starts at 0, which draws only the background ring.
     */
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp converted to pixels; a density of 2.0 gives a 6 px stroke.
        strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * @param progress 0..100，超出范围时取边界值
     */
    public void setProgress(int progress) {
        // Clamping keeps the sweep between 0 and 360, so setProgress(150) stores 100.
        // postInvalidate allows the call from a non-UI thread.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so the oval is inset by half its width to keep the
        // whole ring inside the padded bounds.
        float half = strokeWidth / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);

        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(oval, 0, 360, false, paint);

        paint.setColor(Color.parseColor("#FF8A00"));
        // Starting at -90 puts the start at the top. Progress 25 sweeps 360 * 25 / 100 = 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
