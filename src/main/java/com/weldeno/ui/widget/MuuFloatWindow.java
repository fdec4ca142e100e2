/*
 * Draws a draggable floating button as two WindowManager windows: floatView, which wraps
 * contentView and is placed by x/y offsets from the top-left, and a full-width bottom strip that
 * acts as a close target while dragging. The With builder collects the settings, and the
 * constructor then builds both LayoutParams and the views; nothing is added until show().
 * isShowing guards every add and remove of the windows. Dragging moves the button, highlights the
 * close area and, on release, snaps it to x = 0. A shared 5 s countdown then fades it to alpha 0.5
 * and slides it to x = -50, and a tap on a faded button slides it back. mMoveView must be an
 * ImageView, and its exact alpha of 0.5 marks the tucked state.
 */
package com.weldeno.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.listener.OnLogoClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.ScreenUtil;
import com.rallero.api.R;

public class MuuFloatWindow {

    /**
     * request code used when asking the user to allow drawing the float window
     */
    private static final int INTENT_REQUEST_CODE = 10;

    /**
     * Pixels a move must exceed on both axes before FloatView takes the gesture away from its
     * children.
     */
    private static final int MINIMUM_OFFSET = 5;
    private Context mContext;

    /**
     * the View that actually is showing to user
     */
    private FloatView floatView;

    /**
     * the View that decide to hide the whole floatView
     */
    private View bottomView;

    // this close View icon in bottomView tv
    private ImageView closeImageView;

    // this close View text in bottomView tv
    private TextView closeTextview;
    /**
     * Filled from the default display once, in initWindowManager.
     */
    private DisplayMetrics mDisplayMetrics;

    /**
     * the alpha of the View, by default it's 1
     */
    private float alpha;

    /**
     * if ture，could move this view
     */
    private boolean moveAble;

    /**
     * modality，if false，could draw this window with other Views
     */
    private boolean modality;

    private boolean isActionMove;

    /**
     * the height of the View
     */
    private int height;

    /**
     * the width of the View
     */
    private int width;

    /**
     * the start location of the float view
     */
    private int startX;
    private int startY;

    /**
     * the contentView of the float window
     */
    private View contentView;

    /**
     * the view that the float view move with the contentView
     */
    private View mMoveView;
    /**
     * the move Drawable that changed when you move the contentView
     */
    private Drawable mMoveDrawable;
    private View mBgView;
    /**
     * Hidden when the countdown finishes, so it must be non-null by then.
     */
    private View hintView;

    /**
     * Touch position on screen, minus the status bar height on the axis chosen by the orientation;
     * it keeps its previous value when the orientation is neither 1 nor 2.
     */
    private float rawX;
    private float rawY;

    /**
     * True from show() until remove() or destroy(); it tracks whether the windows are added, not
     * whether they are visible.
     */
    private boolean isShowing;

    /**
     * the layoutParams of the whole float view
     */
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * the layoutParams of the whole float bottom view
     */
    private WindowManager.LayoutParams mLayoutParamsBottom;

    /**
     * Finger position inside floatView at ACTION_DOWN, written by FloatView's interceptor;
     * actionMove subtracts it so the grab point stays under the finger.
     */
    private float downX;
    private float downY;

    /**
     * whether auto-align the float window
     */
    private boolean autoAlign;

    /**
     * the WindowManager service from the context
     */
    private WindowManager mWindowManager;
    /**
     * Set by actionMove while the finger is inside the close area; actionUp then destroys the
     * window.
     */
    private boolean isOntouchCloseRange = false;

    /**
     * One timer shared by countDownHide and floatAnimation(false); it is created on first use and
     * started again on each later call.
     */
    private CountDownTimer timer;

    /**
     * constructor
     */
    private MuuFloatWindow(With builder) {
        // Fields are copied first because initLayoutParams reads size, start position and alpha,
        // and the FloatView built in initFloatView reads contentView.
        this.mContext = builder.context;
        this.autoAlign = builder.autoAlign;
        this.modality = builder.modality;
        this.contentView = builder.contentView;
        this.moveAble = builder.moveAble;
        this.startX = builder.startX;
        this.startY = builder.startY;
        this.alpha = builder.alpha;
        this.height = builder.height;
        this.width = builder.width;
        this.mMoveView = builder.moveView;
        this.mMoveDrawable = builder.moveDrawable;
        this.mBgView = builder.bgView;
        this.hintView = builder.hintView;

        // initialize the WindowManager
        initWindowManager();

        // initialize the layoutParams
        initLayoutParams();
        initLayoutBottomParams();

        // initialize the float view
        initFloatView();
    }

    /**
     * float window show Animation，mode true to show and false to hide
     */
    private void floatAnimation(boolean mode) {
        // true brings a tucked button back: full alpha, then x animates from -50 to 0 over 300 ms
        // with y kept. false only starts the 5 s countdown that tucks it again.
        if (mode) {
            ((ImageView) mMoveView).setAlpha(1f);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(-50f, 0f);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float xPosition = (float) valueAnimator.getAnimatedValue();
                    updateLocation(xPosition, mLayoutParams.y);
                }
            });
            valueAnimator.start();
        } else {
            if (timer == null) {
                timer = new CountDownTimer(1000 * 5, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        // Hides the hint and sets exactly 0.50f, the value the alpha checks in
                        // this class compare against, then slides from the current x to -50.
                        hintView.setVisibility(View.GONE);
                        ((ImageView) mMoveView).setAlpha(0.50f);
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mLayoutParams.x, -50);
                        valueAnimator.setDuration(300);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float xPosition = (float) valueAnimator.getAnimatedValue();
                                updateLocation(xPosition, mLayoutParams.y);
                            }
                        });
                        valueAnimator.start();
                    }
                };

            }
            timer.start();
        }
    }

    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform dimen "status_bar_height"; the height stays 0 when the resource is
        // not found.
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * initialize the view that contentView show in
     */
    private void initFloatView() {
        floatView = new FloatView(mContext);
        // Without this listener there is no dragging, no close target and no snap to the edge.
        if (moveAble) {
            floatView.setOnTouchListener(new WindowTouchListener());
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent; it stays INVISIBLE except while a drag is in progress.
        bottomView = inflater.inflate(R.layout.muu_float_bottom_view_layout, null, false);
        closeImageView = bottomView.findViewById(R.id.float_bottom_image_close);
        closeTextview = bottomView.findViewById(R.id.float_bottom_close_tv);
        bottomView.setVisibility(View.INVISIBLE);
    }

    /**
     * initialize the layoutParams of the bottom of float view
     */
    private void initLayoutBottomParams() {
        mLayoutParamsBottom = new WindowManager.LayoutParams();
        // NOT_TOUCH_MODAL lets touches outside the strip reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input away from it; modality clears both flags.
        mLayoutParamsBottom.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (modality) {
            mLayoutParamsBottom.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mLayoutParamsBottom.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        mLayoutParamsBottom.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParamsBottom.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Bottom gravity with MATCH_PARENT width makes the strip span the bottom edge, the same
        // place actionMove tests for the close area.
        mLayoutParamsBottom.gravity = Gravity.LEFT | Gravity.BOTTOM;
        mLayoutParamsBottom.format = PixelFormat.RGBA_8888;

        mLayoutParamsBottom.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mLayoutParamsBottom.dimAmount = 0.5F;
        mLayoutParamsBottom.alpha = alpha;
    }

    /**
     * initialize the layoutParams of the whole float view
     */
    private void initLayoutParams() {
        mLayoutParams = new WindowManager.LayoutParams();
        // LAYOUT_NO_LIMITS lets the window sit beyond the screen edge, which is how x = -50 leaves
        // the button partly off-screen.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (modality) {
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // Any size other than WRAP_CONTENT becomes MATCH_PARENT, and the pixel value is not used;
        // setWidth(200), for example, gives a full-width window.
        if (height != WindowManager.LayoutParams.WRAP_CONTENT) {
            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        if (width != WindowManager.LayoutParams.WRAP_CONTENT) {
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        // With TOP | LEFT gravity, x and y are offsets from the top-left corner, which is what
        // updateLocation and the animations write.
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.format = PixelFormat.RGBA_8888;

        mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;

        mLayoutParams.windowAnimations = android.R.style.Animation_Translucent;
        mLayoutParams.dimAmount = 0.0f;
        mLayoutParams.alpha = alpha;

        mLayoutParams.x = startX;
        mLayoutParams.y = startY;

    }

    /**
     * initialize the WindowManager service from the context
     */
    private void initWindowManager() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
    }

    /**
     * judge whether the app got the permission of show float
     */
    public static boolean isAppOpsOn(Context context) {
        // Settings.canDrawOverlays requires API level 23 or later.
        return Settings.canDrawOverlays(context);
    }

    /**
     * open the system settings of the application
     */
    public static boolean openAppSettings(Context context) {
        try {
            // Opens this package's app details screen; it returns false when startActivity throws,
            // for example when no activity handles the intent.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * open the system settings of the operation from the Activity
     */
    public static boolean openOpsSettings(Activity context) {
        try {
            // Opens the overlay permission screen for this package; the result comes back to this
            // Activity under INTENT_REQUEST_CODE.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            context.startActivityForResult(intent, INTENT_REQUEST_CODE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * update the location of the float view
     */
    private void updateLocation(float xPosition, float yPosition) {
        // Does nothing after destroy() has nulled floatView; coordinates are truncated to int.
        if (floatView != null) {
            mLayoutParams.x = (int) xPosition;
            mLayoutParams.y = (int) yPosition;
            // A removed window only keeps the new place for its next show().
            if (isShowing) {
                mWindowManager.updateViewLayout(floatView, mLayoutParams);
            }
        }
    }

    /**
     * Public entry to the same countdown as floatAnimation(false): 5 s later the hint hides, alpha
     * drops to 0.5 and the button slides to x = -50.
     */
    public void countDownHide() {
        if (timer == null) {
            timer = new CountDownTimer(1000 * 5, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    hintView.setVisibility(View.GONE);
                    ((ImageView) mMoveView).setAlpha(0.50f);
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(mLayoutParams.x, -50);
                    valueAnimator.setDuration(300);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float xPosition = (float) valueAnimator.getAnimatedValue();
                            updateLocation(xPosition, mLayoutParams.y);
                        }
                    });
                    valueAnimator.start();
                }
            };

        }
        timer.start();
    }

    /**
     * destroy the float view
     */
    public void destroy() {
        // mContext must be an Activity here or the cast throws. The countdown stops, and the
        // windows still added are removed, also while the Activity is finishing; a destroyed
        // Activity has already lost its windows, so nothing is removed then.
        Activity activity = (Activity) mContext;
        if (timer != null) {
            timer.cancel();
        }
        if (activity != null && !activity.isDestroyed()) {
            if (floatView != null) {
                // contentView is detached so it can be given another parent later.
                floatView.removeView(contentView);
                if (isShowing) {
                    mWindowManager.removeView(floatView);
                }
                // After this, floatView is null: hide, isShowing, reShow and updateLocation do
                // nothing, and show() must not be called.
                floatView = null;
            }
            if (bottomView != null) {
                if (isShowing) {
                    mWindowManager.removeView(bottomView);
                }
                bottomView = null;
            }
            isShowing = false;
        }
    }

    //隐藏悬浮球
    public void hide() {
        // Changes visibility only; the windows stay added, so isShowing() returns false while the
        // flag stays true, and reShow makes the button visible again.
        if (floatView != null) {
            floatView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * whether the float view is showing
     */
    public boolean isShowing() {
        if (floatView != null) {
            // True only when the windows are added and floatView is visible.
            return floatView.getVisibility() == View.VISIBLE && isShowing;
        }
        return false;
    }

    public void moveFloatViewDrawable() {
        ImageView view = (ImageView) mMoveView;
        // The exact float comparison holds because the tuck step sets exactly 0.50f.
        if (view.getAlpha() == 0.5f) {
            view.setAlpha(1f);
        }
    }

    /**
     * show menu float view
     */
    public void onClickFloatLogo(OnLogoClickListener onLogoClickListener) {
        // A tap on a tucked button slides it back instead of reporting a click, and a tap at full
        // alpha calls the listener. In both cases the countdown starts again, so the button tucks
        // 5 s later.
        if (((ImageView) mMoveView).getAlpha() == 0.5f) {
            floatAnimation(true);
        } else {
            if (onLogoClickListener != null) {
                onLogoClickListener.FlotLogoClick();
            }
        }
        floatAnimation(false);
    }

    public void onFloatToShow() {
        // Same as onClickFloatLogo without a click: it untucks if needed and starts the countdown
        // again.
        if (((ImageView) mMoveView).getAlpha() == 0.5f) {
            floatAnimation(true);
        }
        floatAnimation(false);
    }

    public void reShow() {
        if (floatView != null) {
            // When SDK_TYPE is "2", the button is visible only if BS_Float_Show is "true". Any
            // other type, including a missing key, always shows it.
            String floatShow = MetaDataUtil.getKey(mContext, "BS_Float_Show");
            String sdkType = MetaDataUtil.getKey(mContext, "SDK_TYPE");
            if (TextUtils.equals(sdkType, "2")) {
                if (TextUtils.equals(floatShow, "true")) {
                    floatView.setVisibility(View.VISIBLE);
                } else {
                    floatView.setVisibility(View.INVISIBLE);
                }
            } else {
                floatView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * remove the float view from WindowManager
     */
    public void remove() {
        // Both windows are removed, also while hidden; the floatView object is kept and show()
        // adds contentView back.
        if (isShowing) {
            // Both windows are removed together, because show() always adds them as a pair.
            floatView.removeView(contentView);
            mWindowManager.removeView(floatView);
            mWindowManager.removeView(bottomView);
            isShowing = false;
        }
    }

    /**
     * show the float view
     */
    public void show() {
        if (!isShowing) {
            LogUtil.debugLog("__Add_View__");
            // On the first show, the FloatView constructor has already added contentView; it has
            // no parent again only after remove().
            if (contentView.getParent() == null) {
                floatView.addView(contentView);
            }
            mWindowManager.addView(floatView, mLayoutParams);
            mWindowManager.addView(bottomView, mLayoutParamsBottom);
            isShowing = true;
            // Applies the meta-data visibility rule each time the windows are added.
            reShow();
        }
    }

    /**
     * the builder class of the MuuFloatWindow
     */
    public static class With {

        private View bgView;
        /**
         * Applied as the window alpha of both windows.
         */
        private float alpha = 1.0f;

        private boolean moveAble;

        private boolean autoAlign;

        private boolean modality;

        /**
         * Anything other than WRAP_CONTENT means MATCH_PARENT in initLayoutParams; the same holds
         * for width.
         */
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;

        private int width = WindowManager.LayoutParams.WRAP_CONTENT;

        /**
         * Initial pixel offsets from the top-left corner of the screen.
         */
        private int startX;

        private int startY;

        private View contentView;

        private Drawable moveDrawable;
        private View moveView;

        private View hintView;
        private Context context;

        /**
         * The context must be an Activity if destroy() is ever called, and the hint view is used
         * when the countdown finishes.
         */
        public With(Context context, View contentView, View hintView) {
            this.context = context;
            this.contentView = contentView;
            this.hintView = hintView;
        }

        /**
         * Builds the views and LayoutParams but adds no window; show() does that.
         */
        public MuuFloatWindow create() {
            return new MuuFloatWindow(this);
        }

        public With setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public With setAutoAlign(boolean autoAlign) {
            this.autoAlign = autoAlign;
            return this;
        }

        public With setBgView(View bgView) {
            this.bgView = bgView;
            return this;
        }

        /**
         * set the height of the float view
         */
        public With setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * set the modality，if false，could draw this window with other Views
         */
        public With setModality(boolean modality) {
            this.modality = modality;
            return this;
        }

        /**
         * set moveAble
         */
        public With setMoveAble(boolean moveAble) {
            this.moveAble = moveAble;
            return this;
        }

        /**
         * Must be called before create(), because the window casts mMoveView to ImageView in
         * several places; the background is applied at once.
         */
        public With setMoveDrawable(View moveView, Drawable moveDrawable) {
            this.moveView = moveView;
            this.moveDrawable = moveDrawable;
            ((ImageView) moveView).setBackground(moveDrawable);
            return this;
        }

        /**
         * set the location you want to show in when the float view start to show
         */
        public With setStartLocation(int startX, int startY) {
            this.startX = startX;
            this.startY = startY;
            return this;
        }

        /**
         * set the width of the float view
         */
        public With setWidth(int width) {
            this.width = width;
            return this;
        }

    }

    /**
     * this is the actually show View of the float window
     */
    class FloatView extends FrameLayout {

        public FloatView(Context context) {
            super(context);
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so contentView is first taken from any current parent.
            if (contentView.getParent() != null && contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            addView(contentView);
        }

        int interceptX = 0;
        int interceptY = 0;

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            boolean intercept = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Both axes must exceed 5 px; a 10 px horizontal move with 3 px vertical is
                    // not intercepted. Once intercepted, the rest of the gesture goes to floatView
                    // itself, where WindowTouchListener handles it.
                    if (Math.abs(ev.getX() - interceptX) > MINIMUM_OFFSET &&
                            Math.abs(ev.getY() - interceptY) > MINIMUM_OFFSET) {
                        intercept = true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    interceptX = (int) ev.getX();
                    interceptY = (int) ev.getY();
                    // These outer-class fields are what actionMove subtracts from the raw
                    // position.
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                default:
                    break;
            }
            return intercept;
        }
    }

    /**
     * Turns a drag on floatView into window moves, shows the close strip while moving, and on
     * release snaps to the left edge or destroys the window.
     */
    class WindowTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // get x,y distance from the top left screen corner
            if (SdkSession.getInstance().getOrientation() == 1) {
                // Example: a raw y of 500 with a 72 px status bar gives 428.
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight(mContext);
            } else if (SdkSession.getInstance().getOrientation() == 2) {
                //横屏
                rawX = event.getRawX() - getStatusBarHeight(mContext);
                rawY = event.getRawY();
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_OUTSIDE:
                    actionOutSide(event);
                    break;

                case MotionEvent.ACTION_DOWN:
                    actionDown(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    actionMove(event);
                    break;

                case MotionEvent.ACTION_UP:
                    actionUp(event);
                    break;
            }
            // Returns false, so the event is not consumed here.
            return false;
        }

        /**
         * Snaps to the edge if autoAlign is set, hides the close strip, and destroys the window
         * when it is released over the close area.
         */
        private void actionUp(MotionEvent event) {
            if (autoAlign) {
                autoAlign();
            }
            if (bottomView != null)
                bottomView.setVisibility(View.INVISIBLE);
            if (isOntouchCloseRange) {
                destroy();
            }
        }

        private void actionDown(MotionEvent event) {

        }

        private void actionMove(MotionEvent event) {

            // New top-left = finger minus grab offset; a raw x of 300 with downX 20 puts the
            // window at x = 280.
            updateLocation(rawX - downX, rawY - downY);
            moveFloatViewDrawable();
            // Stops a pending tuck while the button is being dragged; autoAlign's end starts the
            // countdown again.
            if (timer != null) {
                timer.cancel();
            }
            float closeHalfWidth = 0;
            float closeHeight = 0;
            if (mContext instanceof Activity) {
                // The close area is 80 dp wide and 80 dp tall. At density 2 on a 1080 × 1920
                // screen, x must be within 460..620 and y within 1760..1920. For a context of any
                // other type, both sizes stay 0.
                closeHalfWidth = 40 * ScreenUtil.getMetrics(((Activity) mContext).getApplication()).density;
                closeHeight = 80 * ScreenUtil.getMetrics(((Activity) mContext).getApplication()).density;
            } else if (mContext instanceof Application) {
                closeHalfWidth = 40 * ScreenUtil.getMetrics(((Application) mContext)).density;
                closeHeight = 80 * ScreenUtil.getMetrics(((Application) mContext)).density;
            }
            // the close area is centered at the bottom of the screen
            if (rawX >= ScreenUtil.getDeviceWidthPx(mContext) / 2.0f - closeHalfWidth &&
                    rawX <= ScreenUtil.getDeviceWidthPx(mContext) / 2.0f + closeHalfWidth &&
                    rawY <= ScreenUtil.getDeviceHeightPx(mContext) &&
                    rawY >= ScreenUtil.getDeviceHeightPx(mContext) - closeHeight) {
                closeImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.muu_float_bottom_close_check_icon));
                closeTextview.setTextColor(mContext.getResources().getColor(R.color.muu_color_tv_click));
                // Read by actionUp to decide whether to destroy, and by autoAlign to skip moving.
                isOntouchCloseRange = true;
            } else {
                closeImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.muu_float_bottom_close_icon));
                closeTextview.setTextColor(mContext.getResources().getColor(R.color.ch_white));
                isOntouchCloseRange = false;
            }
            if (bottomView != null)
                bottomView.setVisibility(View.VISIBLE);
        }

        private void actionOutSide(MotionEvent event) {

        }

        /**
         * Animates x from its current value to 0 over 300 ms with y kept, then starts the tuck
         * countdown at the end.
         */
        private void autoAlign() {
            final float startX = mLayoutParams.x;
            // Setting x to 0 before the animator is built makes 0 the animation's end value.
            mLayoutParams.x = 0;

            ValueAnimator alignAnimator = ValueAnimator.ofFloat(startX, mLayoutParams.x);
            alignAnimator.setDuration(300);
            alignAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    floatAnimation(false);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            alignAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // When released over the close area, the window is being destroyed, so no move
                    // is applied.
                    if (isOntouchCloseRange) {
                        return;
                    } else {
                        float xPosition = (float) valueAnimator.getAnimatedValue();
                        updateLocation(xPosition, mLayoutParams.y);
                    }
                }
            });
            alignAnimator.start();
        }
    }
}
