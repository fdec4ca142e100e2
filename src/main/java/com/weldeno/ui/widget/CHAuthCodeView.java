/*
 * Draws a captcha-style code of four random decimal digits over a light background, with one
 * random line and scattered dots as noise. randomText fills mCheckNum with one digit per slot for
 * drawing and returns the joined string that getAuthCode reports, so the drawn digits and the code
 * match. A click regenerates both and requests a redraw. The view always measures to 70 by 30 dp.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.weldeno.utils.ViewUtil;

import java.util.Random;

public class CHAuthCodeView extends View {

    /**
     * POINT_NUM sets how many noise dots onDraw scatters on each draw.
     */
    public static final int POINT_NUM = 20, LINE_NUM = 1;
    private String mTitleText;
    private int mTitleTextColor;
    private float mTextSize;
    private Paint mPaint;
    String[] mCheckNum = new String[4];
    Random random = new Random();
    private int mWidth;
    private int mHeight;

    public CHAuthCodeView(Context context) {
        this(context, null);
    }

    public CHAuthCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHAuthCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mWidth = ViewUtil.dp2px(context, 70);
        mHeight = ViewUtil.dp2px(context, 30);
        mTitleTextColor = Color.parseColor("#113A6E");
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());

        mTitleText = randomText();
        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mTitleText = randomText();
                CHAuthCodeView.this.postInvalidate();
            }
        });

    }

    /**
     * 干扰线的起止坐标
     * 
     * @param h
     * @param w
     * @return
     */
    public static int[] getLine(int h, int w) {
        // Even indices get x values in [0, w) and odd indices get y values in [0, h), forming the
        // line's start and end points.
        int[] point = { 0, 0, 0, 0 };
        for (int i = 0; i < point.length; i++) {
            if (i % 2 == 0) {
                point[i] = (int) (Math.random() * w);
            } else {
                point[i] = (int) (Math.random() * h);
            }
        }
        return point;
    }

    /**
     * 画容易看干扰，点
     * 
     * @param h
     * @param w
     * @return
     */
    public static int[] getPoint(int h, int w) {
        int[] point = { 0, 0, 0, 0 };

        point[0] = (int) (Math.random() * w);
        point[1] = (int) (Math.random() * h);

        return point;
    }

    private String randomText() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            StringBuffer sb2 = new StringBuffer();
            int n = random.nextInt(10);
            // Each digit from 0 to 9 is stored on its own for drawing and also appended to the
            // full code; for example 3, 0, 7, 1 gives "3071".
            mCheckNum[i] = sb2.append(n).toString();
            sb.append(n);
        }
        return sb.toString();
    }

    public String getAuthCode() {
        return mTitleText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#E4DFFD"));
        canvas.drawRect(0f, 0f, getMeasuredWidth(), getMeasuredHeight(), mPaint);

        mPaint.setColor(mTitleTextColor);
        mPaint.setTextSize(mTextSize / 2f);
        mPaint.setStrokeWidth(2f);
        int[] point = getLine(getMeasuredHeight(), getMeasuredWidth());
        canvas.drawLine(point[0], point[1], point[2], point[3], mPaint);

        for (int i = 0; i < POINT_NUM; i++) {
            // Each dot gets radius 0, 1 or 2 px at a fresh random spot, so the noise changes on
            // every redraw even when the code does not.
            int n = random.nextInt(3);
            point = getPoint(getMeasuredHeight(), getMeasuredWidth());
            canvas.drawCircle(point[0], point[1], n, mPaint);

        }

        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // FontMetrics.top is negative, so subtracting it places the tops of the tallest glyphs
        // about 2 dp below the view's top edge.
        float baseline = ViewUtil.dp2px(getContext(), 2) - fontMetrics.top;
        int textX = 5;
        for (int i = 0; i < 4; i++) {
            String text = mCheckNum[i] + "";
            canvas.drawText(text, textX, baseline + random.nextInt(3), mPaint);
            // Each step is a quarter of the width minus 5: at 140 px wide the step is 30, giving x
            // = 5, 35, 65, 95.
            textX += getWidth() / 4 - 5;

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming measure specs are ignored, so parent sizes such as match_parent do not
        // change the view's size.
        setMeasuredDimension(mWidth, mHeight);
    }
}
