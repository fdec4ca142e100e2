/*
 * Tracks whether one View has stayed in the visible state long enough, and then hands its model, a
 * size snapshot and the listener to Ia.YL exactly once. YL() sets the visible flag and passes the
 * tracker to GbB.YL. After that, each call to GbB() restarts the timer while the view is hidden,
 * stores the first visible time, and triggers Ia() once checkInterval milliseconds have passed.
 * The reported flag makes the hand-off one-shot and turns later GbB() calls into no-ops. yJi()
 * returns status 1, 2 or 3 from the reported flag, the View's liveness and whether its tag still
 * matches the one bound by YL(View).
 */
package com.bytedance.sdk.openadsdk.xy.visibility;

import android.view.View;

import com.bytedance.sdk.openadsdk.core.model.gTj;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 可见性视图状态的抽象类 该类描述了View每个状态状态下的行为
 */
public abstract class yJi {

    /**
     * Weak, so the tracker does not keep the View alive; XM() and yJi() both handle a cleared
     * reference.
     */
    protected WeakReference<View> YL;  //View的弱引用

    protected gTj yJi;    //该View所对应的Model

    /**
     * Visible flag, set by YL() and cleared by vY(); compareAndSet in YL() lets only the
     * false-to-true change register.
     */
    protected final AtomicBoolean PoC;
    private final XM.YL listener;
    /**
     * -1 means no start time is recorded yet; fU() and vY() put it back to -1.
     */
    private final AtomicLong visibleSince;
    private final AtomicBoolean reported;

    private final int checkInterval;    //View持续可见多久(毫秒)后上报

    /**
     * Set once by sLA(); from then on yJi() returns 3 even if the View is still alive.
     */
    private volatile boolean ZN;

    /**
     * Written into the View under tag key 33554433; yJi() treats a different value there as the
     * View no longer belonging to this tracker.
     */
    private final Integer fU;  //绑定到View上的标记

    public yJi(Integer tag, View view, gTj model, int checkInterval, XM.YL listener) {
        super();
        this.fU = tag;
        this.checkInterval = checkInterval;
        this.yJi = model;
        this.listener = listener;
        this.ZN = false;
        // Must run after fU is assigned, because YL(View) writes tQ() into the View's tag.
        YL(view);
        this.PoC = new AtomicBoolean(false);
        this.visibleSince = new AtomicLong(-1);
        this.reported = new AtomicBoolean(false);
    }

    /**
     * render true builds an fU, false builds a PoC; both get the same tag, view, model and
     * listener.
     */
    public static yJi YL(boolean render, Integer tag, View view, gTj clickAdModel,
            XM.YL fsAdEventListener) {
        if (render) {
            return new fU(tag, view, clickAdModel, fsAdEventListener);
        } else {
            return new PoC(tag, view, clickAdModel, fsAdEventListener);
        }
    }

    /**
     * 执行视图可见性检查逻辑
     */
    public void GbB() {
        // Once reported, further checks do nothing.
        if (ZN()) {
            return;
        }
        // Hidden means the measured period restarts from the next visible check.
        if (!PoC.get()) {
            fU();
            return;
        }
        // The first visible tick only records the start time, and later ticks measure from it.
        // Example: started at 1000 ms with checkInterval of 500, the report fires on the first tick at
        // or after 1500 ms.
        if (visibleSince.compareAndSet(-1, System.currentTimeMillis())) {
            return;
        }
        long delta = System.currentTimeMillis() - visibleSince.get();
        if (delta >= checkInterval) {
            Ia();
        }
    }

    /**
     * 上报视图状态，只执行一次
     */
    protected void Ia() {
        // Only the first caller across all threads wins the compareAndSet, so Ia.YL runs at most
        // once per tracker.
        if (reported.compareAndSet(false, true)) {
            Ia.YL(yJi, XM(),
                    listener);
        }
    }

    protected abstract boolean PoC();

    /**
     * 返回视图容器类别
     */
    public abstract int TEb();

    /**
     * 返回View的状态信息 包括：
     * 长
     * 宽
     * alpha 不透明度
     */
    protected YL XM() {
        // -1 values mark a missing reference and zeros mark a collected View, so the two cases
        // stay distinguishable.
        if (YL == null) {
            return new YL(-1, -1, -1f);
        }
        View view = YL.get();
        if (view == null) {
            return new YL(0, 0, 0f);
        }
        return new YL(view.getWidth(), view.getHeight(), view.getAlpha());
    }

    /**
     * 将View设置为可见状态，并注册到GbB
     */
    public void YL() {
        // Repeated calls while already visible neither register again nor reset the timer.
        if (PoC.compareAndSet(false, true)) {
            GbB.YL(this);
        }
    }

    /**
     * 根据状态码控制View状态
     *
     * @param viewState 状态码
     */
    public void YL(int viewState) {
        // 4 marks visible, 8 hides, 9 forces the one-time hand-off at once, and any other code
        // goes to the subclass's yJi(int).
        if (viewState == 4) {
            YL();
        } else if (viewState == 8) {
            vY();
        } else if (viewState == 9) {
            Ia();
        } else {
            yJi(viewState);
        }
    }

    /**
     * 绑定View和标签值
     *
     * @param view 需要绑定的View
     */
    public void YL(View view) {
        if (view != null) {
            view.setTag(33554433, tQ());
        }
        // A null view is still wrapped, so yJi() later sees a null referent and returns 3.
        this.YL = new WeakReference<View>(view);
    }

    protected abstract void yJi(int viewState);

    public boolean ZN() {
        return reported.get();
    }

    public boolean et() {
        return PoC.get();
    }

    public void fU() {
        this.visibleSince.set(-1);
    }

    public void sLA() {
        ZN = true;
        GbB.yJi(this);
    }

    public Integer tQ() {
        return fU;
    }

    /**
     * Hiding also clears the start time, so the full interval must pass again after the next YL().
     */
    public void vY() {
        PoC.set(false);
        fU();
    }

    /**
     * Returns 1 once reported, 3 when the View is gone, released or re-tagged, 1 when the tag
     * matches and PoC() holds, and 2 otherwise.
     */
    public int yJi() {
        if (ZN()) {
            return 1;
        }
        View view = null;
        if (YL != null) {
            view = YL.get();
        }
        if (view == null || ZN) {
            return 3;
        }
        // A mismatch releases this tracker through sLA() and passes its tag to XM.yJi before
        // returning 3.
        if (!tQ().equals(view.getTag(33554433))) {
            sLA();
            XM.yJi(tQ());
            return 3;
        }
        if (tQ().equals(view.getTag(33554433)) && PoC()) {
            return 1;
        }
        return 2;
    }

}
