// Stands in for a piece of the Pangle ad SDK: the visibility side's listener type, and the clean-up a
// tracker asks for by tag when its view has been bound to another tracker.
package com.bytedance.sdk.openadsdk.xy.visibility;

import com.bytedance.sdk.openadsdk.core.model.gTj;

public final class XM {

    private XM() {
    }

    /** Gets a tracker's report, once per tracker. */
    public interface YL {
        void onReport(gTj model, com.bytedance.sdk.openadsdk.xy.visibility.YL viewState);
    }

    /**
     * Forgets what is kept for tag. This stand-in keeps nothing per tag (the tracker has already left
     * the registry GbB by itself), so there is nothing to do.
     */
    public static void yJi(Integer tag) {
    }
}
