/*
 * A RecyclerView subclass that adds no behaviour; its three constructors only forward to the
 * superclass, so it can be built from XML layouts and from code.
 */
package com.weldeno.moduel.account;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 我的礼包列表（布局里用全名声明）
 */
public class MuuRecyclerView extends RecyclerView {

    public MuuRecyclerView(Context context) {
        super(context);
    }

    public MuuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MuuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
