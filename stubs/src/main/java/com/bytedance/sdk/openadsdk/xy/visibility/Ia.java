// Stands in for a piece of the Pangle ad SDK: sends a tracker's one-time visibility report, here by
// handing the ad model and the view state to the tracker's listener on the calling thread.
package com.bytedance.sdk.openadsdk.xy.visibility;

import com.bytedance.sdk.openadsdk.core.model.gTj;

public final class Ia {

    private Ia() {
    }

    /** Reports model as seen with viewState to listener; a null listener gets nothing. */
    public static void YL(gTj model, YL viewState, XM.YL listener) {
        if (listener != null) {
            listener.onReport(model, viewState);
        }
    }
}
