// Stands in for a piece of the Pangle ad SDK: the visibility tracker for a rendered (template) ad view (container
// category 1). It checks the view as PoC does; only the category differs.
package com.bytedance.sdk.openadsdk.xy.visibility;

import android.view.View;

import com.bytedance.sdk.openadsdk.core.model.gTj;

public class fU extends PoC {

    public fU(Integer tag, View view, gTj model, XM.YL listener) {
        super(tag, view, model, listener);
    }

    @Override
    public int TEb() {
        return 1;
    }
}
