/*
 * Wraps the game requests for the caller. enterGame posts the enter-game request and reports
 * success, or shows a retry dialog on failure. On success it starts a one-minute CountDownTimer;
 * when the timer finishes, coreHeart adds 60 seconds to the day's stored online time and restarts
 * it. Online seconds, their day and a reviewed flag are kept together in one delimited SpUtil
 * string. When the day's total reaches exactly 30 minutes and no review has been shown, a random
 * draw may launch GoogleCoreMgr's review flow. levelUp only forwards the outcome of the level
 * request.
 */
package com.weldeno.moduel.game;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.google.GoogleCoreMgr;
import com.weldeno.moduel.google.GoogleProductMgr;
import com.weldeno.ui.widget.CHAlertDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.EnterGameCallBack;
import com.rallero.api.GameCallBack;
import com.rallero.api.RalleRo;

import java.util.Random;

/**
 * 游戏相关接口封装
 */
public class GameHelper {

    /**
     * Shared by every enterGame success and by coreHeart. Only one timer is kept: a new success
     * cancels the previous timer before replacing it.
     */
    public static CountDownTimer onlineTimer;

    /**
     * 进入游戏
     * @param activity activity
     * @param callBack 回调
     * @param retry 是否为重试，重试时显示加载框
     */
    public static void enterGame(final Activity activity
            , final EnterGameCallBack callBack
            , final boolean retry) {
        // The loading dialog appears only for retries started from the failure dialog; a first
        // attempt shows none.
        if (retry) {
            LoadingDialog.start(activity);
        }
        GameRequestApi.enterGame(new IRequestListener<String>() {
            @Override
            public void success(String data) {
                if (retry) {
                    LoadingDialog.stop();
                }
                // Purchases are queried and online time is tracked only when a callback was given.
                if (callBack != null) {
                    callBack.success();
                    LogUtil.debugLog("__EnterGame_Success__:");
                    GoogleProductMgr.getInstance().queryPurchases();

                    //核心玩家统计，统计在线时长--提交谷歌好评
                    if (onlineTimer != null) {
                        onlineTimer.cancel();
                    }
                    // Runs 60000 ms with empty ticks, so the timer serves only as a one-minute
                    // delay before coreHeart.
                    onlineTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            coreHeart(activity);
                        }
                    };
                    onlineTimer.start();
                }
            }

            @Override
            public void failed(int errorCode, String message) {
                if (retry) {
                    LoadingDialog.stop();
                }
                // The loading dialog is already stopped here, so it does not stay behind the retry
                // dialog.
                retry(activity, callBack, errorCode, message);
            }
        });
    }

    private static void coreHeart(Activity activity) {
        // The stored value holds online seconds, the day they belong to and the reviewed flag, in
        // that order, joined with MuuConsts.SPLIT_STRING.
        String coreInfoStr = SpUtil.getString(activity, MuuConsts.CORE_INFO, MuuConsts.DEFAULT_STRING);
        String[] coreInfos = coreInfoStr.split(MuuConsts.SPLIT_STRING);

        if (coreInfos == null || coreInfos.length <= 0) {
            return;
        }
        String onlineTime = coreInfos[0];
        String logDate = coreInfos[1];
        String isReview = coreInfos[2];

        String today = TimeUtils.getTimeString();
        LogUtil.debugLog("coreHeart__:" + isReview + "__" + onlineTime + "__" + logDate + "__" + today);

        // A stored day other than today starts a new day: seconds go back to 0 and the flag to
        // false, so the review can be offered again on a later day.
        if (!TextUtils.equals(logDate, today)) {
            logDate = TimeUtils.getTimeString();
            SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo("0", logDate, "false"));
            onlineTime = "0";
            isReview = "false";
        }

        // Each finished timer adds 60 seconds; for example, a stored 1740 becomes 1800.
        onlineTime = String.valueOf(Integer.parseInt(onlineTime) + 60);
        SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo(onlineTime, logDate, isReview));
        LogUtil.debugLog("_____User_onlineTime___：" + onlineTime);
        //30分钟弹出
        if (TextUtils.equals(onlineTime, String.valueOf(30*60)) && TextUtils.equals(isReview, "false")) {
            // nextInt(10) gives 0 to 9, so 0, 1 or 2 launches the review, a 3 in 10 chance. The
            // total must equal 1800 exactly, so each day gets at most one draw.
            int randomValue = new Random().nextInt(10);
            LogUtil.debugLog("__Ranwom__:" + randomValue);
            if (randomValue <= 2) {
                // The flag is saved as true before the launch, so later checks that day skip the
                // prompt.
                SpUtil.putString(activity, MuuConsts.CORE_INFO, TimeUtils.saveCoreInfo(onlineTime, logDate, "true"));
                //弹出谷歌评论弹窗
                GoogleCoreMgr.getInstance().launchReviewFlow(activity);
                if (onlineTimer != null) {
                    onlineTimer.cancel();
                }
            }
        }
        //判断onlineTime，不足30分钟继续计时
        if (Integer.parseInt(onlineTime) < 30*60) {
            // Below 1800 seconds the same timer is restarted for another minute. At 1800 or more
            // it is cancelled, and counting stops until the next enterGame success starts a new
            // timer.
            if (onlineTimer != null) {
                onlineTimer.start();
            }
        } else {
            //取消onlineTimer
            if (onlineTimer != null) {
                onlineTimer.cancel();
            }
        }
    }

    /**
     * 游戏升级接口
     * @param gApiCallback gApiCallback
     */
    public static void levelUp(final GameCallBack gApiCallback) {
        // Success ignores the response body; failure passes only the message to the game callback
        // and drops errorCode.
        GameRequestApi.levelUp(new IRequestListener<String>() {
            @Override
            public void success(String data) {
                if (gApiCallback != null) {
                    gApiCallback.success();
                }
            }

            @Override
            public void failed(int errorCode, String message) {
                if (gApiCallback != null) {
                    gApiCallback.failed(message);
                }
            }
        });
    }

    private static void retry(final Activity ctx, final EnterGameCallBack callBack, int errorCode
            , final String message) {
        // Back is swallowed, so the dialog closes only via OK (retry with the loading dialog) or
        // Cancel (exit through RalleRo.handleBackAction).
        final CHAlertDialog dialog = new CHAlertDialog(ctx) {
            @Override
            public void handleBackAction() {
            }
        };
        dialog.show();
        dialog.setTitle(ViewUtil.getString(ctx, "ch_enter_game_retry_dialog_title"));
        dialog.setContent(ViewUtil.getString(ctx, "ch_enter_game_retry_dialog_content") + message);
        // OK runs enterGame again with retry true, so a further failure opens a fresh dialog
        // through this method.
        dialog.setOkButton(ViewUtil.getString(ctx, "ch_gp_verify_dialog_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                enterGame(ctx, callBack, true);
            }
        });
        dialog.setCancelButton(ViewUtil.getString(ctx, "string_cancel_2")
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing the dialog and calling exit happen only inside the runnable given to
                // RalleRo.handleBackAction, so both depend on that call running it.
                RalleRo.handleBackAction(ctx, new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (callBack != null) {
                            callBack.exit();
                        }
                    }
                });

            }
        });
    }
}
