// Stand-in for Google Mobile Ads' RewardedAd: loads an ad for an ad unit id (failing when the id is missing or
// not of the form ca-app-pub-<publisher>/<unit>),
// shows it once as a full-screen dialog, rewards after it has played, and closes when its close button is pressed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {

    /** The reward each ad gives (set per ad unit in the Admob console); a run or a test may change it. */
    public static volatile int rewardAmount = 10;
    public static volatile String rewardType = "coins";
    /** What each impression earns, reported to the paid event listener. */
    public static volatile long valueMicros = 2500;
    public static volatile String currencyCode = "USD";
    public static volatile int precisionType = AdValue.PrecisionType.ESTIMATED;
    /** The network that fills each ad; null names none. */
    public static volatile String adSourceName = "AdMob Network";
    /** How long the video plays before the reward is earned. */
    public static volatile long playMillis = 15000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = new ResponseInfo(adSourceName == null ? null : new AdapterResponseInfo(adSourceName));
    }

    /** Answers on the main thread; a missing or malformed ad unit id fails with code 1 (invalid request). */
    public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Only the id's form is checked, offline; context and adRequest are never read,
                // whereas the Mobile Ads SDK sends the request to its servers and can also fail
                // with no fill or a network error.
                if (TextUtils.isEmpty(adUnitId) || !adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                    callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: missing or malformed ad unit ID: " + adUnitId));
                } else {
                    callback.onAdLoaded(new RewardedAd(adUnitId));
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** An ad shows once; a second show fails with code 1. */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (fullScreenContentCallback != null) {
                        fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    }
                }
            });
            return;
        }
        shown = true;
        // The reward is read from the static fields when show is called, not from the ad's server
        // response as in the Mobile Ads SDK.
        final int amount = rewardAmount;
        final String type = rewardType;
        // Shown as a dialog over the caller's activity, which stays resumed; the Mobile Ads SDK
        // opens its own ad activity, so the caller goes through onPause.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText("Quảng cáo có thưởng\n" + amount + " " + type);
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
                rewardListener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return amount;
                    }

                    @Override
                    public String getType() {
                        return type;
                    }
                });
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Closed before the end: no reward.
                MAIN.removeCallbacks(reward);
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                }
            }
        });
        dialog.show();
        final AdValue value = new AdValue(precisionType, currencyCode, valueMicros);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdShowedFullScreenContent();
                    fullScreenContentCallback.onAdImpression();
                }
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(value);
                }
            }
        });
        MAIN.postDelayed(reward, playMillis);
    }
}
