// Stand-in for AppLovin MAX's MaxRewardedAd: one ad per ad unit id; loadAd fails when the id is missing;
// showAd shows the loaded ad as a full-screen dialog, rewards after it has played, reports a tap on it
// as a click and hides when its close button is pressed.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    /** The reward each ad gives; a run or a test may change it. */
    public static volatile int rewardAmount = 10;
    public static volatile String rewardLabel = "coins";
    /** How long the video plays before the reward is earned. */
    public static volatile long playMillis = 15000;

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final Activity activity;
    private MaxRewardedAdListener listener;
    private MaxAd loaded;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread. */
    public void loadAd() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    loaded = null;
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, new MaxError(-1, "Ad unit id is missing"));
                    }
                    return;
                }
                loaded = new MaxAd(adUnitId);
                if (listener != null) {
                    listener.onAdLoaded(loaded);
                }
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Shows the loaded ad once; without one the display fails. */
    public void showAd() {
        final MaxAd ad = loaded;
        if (ad == null) {
            if (listener != null) {
                listener.onAdDisplayFailed(null, new MaxError(-2, "Ad is not ready"));
            }
            return;
        }
        loaded = null;
        final int amount = rewardAmount;
        final String label = rewardLabel;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText("Quảng cáo có thưởng\n" + amount + " " + label);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            }
        });
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Đóng");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(text);
        root.addView(close);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        final Runnable reward = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUserRewarded(ad, new MaxReward(amount, label));
                }
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Hidden before the end: no reward.
                MAIN.removeCallbacks(reward);
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        MAIN.postDelayed(reward, playMillis);
    }
}
