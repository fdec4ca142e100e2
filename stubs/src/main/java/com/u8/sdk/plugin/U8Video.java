// Stands in for the U8 SDK's U8Video plugin: plays a rewarded video and reports the reward (34) and
// the close (33) through U8SDK's listener.
package com.u8.sdk.plugin;

import android.app.Activity;

import com.u8.sdk.U8SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class U8Video {
    public static final int CODE_VIDEO_CLOSED = 33;
    public static final int CODE_VIDEO_REWARD = 34;
    private static final U8Video sInstance = new U8Video();

    public static U8Video getInstance() {
        return sInstance;
    }

    public boolean isSupport(String method) {
        return "showRewardVideoAd".equals(method);
    }

    /** json must carry a code_id; without it nothing plays and no reward is given. */
    public void showRewardVideoAd(Activity activity, String json) {
        String codeId;
        try {
            codeId = new JSONObject(json).optString("code_id");
        } catch (JSONException e) {
            codeId = "";
        }
        if (codeId.isEmpty() || activity == null || activity.isFinishing()) {
            return;
        }
        // Reports the reward and then the close at once, with no video shown, unlike the real
        // plugin.
        U8SDK.getInstance().onResult(CODE_VIDEO_REWARD, codeId);
        U8SDK.getInstance().onResult(CODE_VIDEO_CLOSED, codeId);
    }
}
