// Stands in for the UC NGA ad SDK's NGAVideoProperties: a rewarded-video request for one position id;
// the video it loads plays once to its end.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.text.TextUtils;

public class NGAVideoProperties {
    private final Activity activity;
    private final String posId;
    private NGAVideoListener listener;

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    /** Called by NGASDK.loadAd; fails before init succeeded or without a position id. */
    public void load(boolean sdkReady) {
        listener.onRequestAd();
        if (!sdkReady || TextUtils.isEmpty(posId)) {
            listener.onErrorAd(1, "sdk not initialised or no position id");
            return;
        }
        listener.onReadyAd(new NGAVideoController() {
            private boolean shown;

            @Override
            public void showAd() {
                if (shown || activity.isFinishing()) {
                    listener.onErrorAd(2, "already shown or no live activity");
                    return;
                }
                shown = true;
                listener.onShowAd();
                listener.onCompletedAd();
                listener.onCloseAd();
            }
        });
    }
}
