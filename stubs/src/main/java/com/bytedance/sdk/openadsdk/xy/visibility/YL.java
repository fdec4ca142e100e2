// Stands in for a piece of the Pangle ad SDK: the view state sent with a visibility report (width,
// height and alpha of the view; -1 when there was no view reference, 0 when the view was collected).
package com.bytedance.sdk.openadsdk.xy.visibility;

public class YL {

    public final int width;
    public final int height;
    public final float alpha;

    public YL(int width, int height, float alpha) {
        this.width = width;
        this.height = height;
        this.alpha = alpha;
    }
}
