// Stands in for a piece of the Pangle ad SDK: the visibility tracker for a rendered (template) ad view (container
// category 1). The view counts as on screen when it is shown and part of it lies in the window;
// other state codes are ignored.
package com.bytedance.sdk.openadsdk.xy.visibility;

import android.graphics.Rect;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.model.gTj;

public class fU extends yJi {

    /** How long the view must stay visible, in milliseconds, before the report. */
    static final int CHECK_INTERVAL_MS = 1000;

    public fU(Integer tag, View view, gTj model, XM.YL listener) {
        super(tag, view, model, CHECK_INTERVAL_MS, listener);
    }

    @Override
    protected boolean PoC() {
        View view = YL == null ? null : YL.get();
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    @Override
    public int TEb() {
        return 1;
    }

    @Override
    protected void yJi(int viewState) {
    }
}
