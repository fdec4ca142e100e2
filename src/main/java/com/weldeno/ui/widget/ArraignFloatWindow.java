/*
 * Wraps a MuuFloatWindow and exposes only show and countDownHide, so callers get its drag,
 * edge-snap and hide behaviour without the rest of its interface. The nested With builder passes
 * every setter on to a MuuFloatWindow.With built from the same context, content view and hint
 * view. create() wraps that builder's result, and because the constructor is private, create() is
 * the only way to get an instance.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 越南地区的提示悬浮窗，拖动、贴边、隐藏与 MuuFloatWindow 相同
 */
public class ArraignFloatWindow {

    /**
     * Every public call goes to this window; the wrapper keeps no state of its own.
     */
    private final MuuFloatWindow floatWindow;

    private ArraignFloatWindow(MuuFloatWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    public void countDownHide() {
        floatWindow.countDownHide();
    }

    public void show() {
        floatWindow.show();
    }

    public static class With {

        private final MuuFloatWindow.With with;

        public With(Context context, View contentView, View hintView) {
            with = new MuuFloatWindow.With(context, contentView, hintView);
        }

        public With setAutoAlign(boolean autoAlign) {
            with.setAutoAlign(autoAlign);
            return this;
        }

        public With setModality(boolean modality) {
            with.setModality(modality);
            return this;
        }

        public With setMoveAble(boolean moveAble) {
            with.setMoveAble(moveAble);
            return this;
        }

        public With setMoveDrawable(View moveView, Drawable moveDrawable) {
            with.setMoveDrawable(moveView, moveDrawable);
            return this;
        }

        public With setStartLocation(int startX, int startY) {
            with.setStartLocation(startX, startY);
            return this;
        }

        public ArraignFloatWindow create() {
            return new ArraignFloatWindow(with.create());
        }
    }
}
