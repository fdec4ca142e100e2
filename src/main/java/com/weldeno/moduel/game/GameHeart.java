/*
 * Runs a repeating in-game heartbeat. registerAndSend registers one shared receiver for a
 * package-private broadcast action and sets an alarm for it at once. Each alarm the receiver gets
 * sends a heartbeat through GameRequestApi.send and sets the next alarm itself, so the chain
 * continues only while the receiver stays registered. The receiver is a lazily created singleton
 * whose count picks the next delay. unregister removes the receiver and drops the singleton, so
 * the next registration counts from zero again.
 */
package com.weldeno.moduel.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.weldeno.utils.LogUtil;

/**
 * 游戏内心跳统计
 * 首心跳请求后即开始定时
 */
public class GameHeart {

    private static final String TAG = "GameHeart";
    /**
     * Used both in the receiver's filter and in the alarm intent; the two must match for an alarm
     * to reach the receiver.
     */
    private static final String GAME_HEART_ACTION = "ch_seas_game_heart";
    /**
     * The same request code and intent on every call give a matching PendingIntent, so each new
     * alarm replaces the one still pending instead of adding a second.
     */
    private static final int REQUEST_CODE = 22;
    /**
     * Delays are in minutes: 0 for the first beat, 1 for the early beats and 5 afterwards.
     */
    private static final int INTERVAL_FIRST = 0;
    private static final int INTERVAL_SECOND = 1;
    private static final int INTERVAL_THIRD = 5;

    public static void registerAndSend(Context ctx) {
        // Dropping any earlier receiver first keeps a repeated call from registering two
        // receivers, and it resets the count.
        unregister(ctx);
        if (ctx == null) {
            return;
        }
        //动态注册，初始化定时器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.registerReceiver(AlarmListener.getInstance(true), new IntentFilter(
                    GAME_HEART_ACTION),Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(AlarmListener.getInstance(true), new IntentFilter(
                    GAME_HEART_ACTION));
        }
        //开始执行，立即发送第一次心跳
        sendGameHeart(ctx, INTERVAL_FIRST);
    }

    /**
     * 发送心跳请求
     * @param delay 延时（分钟）
     */
    private static void sendGameHeart(Context context, int delay) {
        if (context == null) {
            return;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(GAME_HEART_ACTION);
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_IMMUTABLE);
        // The long cast keeps the minutes-to-milliseconds product in long arithmetic; for example,
        // delay 5 gives 5*60*1000 = 300000 ms after the current wall-clock time.
        manager.set(
                AlarmManager.RTC_WAKEUP
                , System.currentTimeMillis() + ((long) delay * 60 * 1000)
                , pendingIntent);
    }

    /**
     * 取消定时
     * @param context context
     */
    public static void unregister(Context context) {
        // getInstance(false) never creates an instance, so nothing is unregistered if
        // registerAndSend never ran or unregister already ran.
        AlarmListener listener = AlarmListener.getInstance(false);
        if (listener != null) {
            try {
                context.unregisterReceiver(listener);
            } catch (IllegalArgumentException e) {
                // This is thrown when the receiver is not registered with this context; it is only
                // logged, and the singleton is still cleared.
                LogUtil.errorLog(TAG, "unregisterReceiver_err_" + e.getMessage());
            }
            AlarmListener.destroy();
        }
    }

    static class AlarmListener extends BroadcastReceiver {

        private static AlarmListener listener;
        /**
         * Counts the one-minute beats handled so far, from 0 up to 4, and then stays at 4.
         */
        private int count = 0;

        private AlarmListener() {
        }

        public static synchronized void destroy() {
            if (listener != null) {
                listener = null;
            }
        }

        private void doAction(boolean refreshToken) {
            GameRequestApi.send(refreshToken);
        }

        public static synchronized AlarmListener getInstance(boolean isCreate) {
            if (listener == null && isCreate) {
                listener = new AlarmListener();
            }
            return listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            LogUtil.debugLog(TAG, "onReceive_" + count);
            // 前5次每1分钟执行一次，之后每5分钟执行一次并刷新token
            if (count == 4) {
                // The delivery at count 0 comes from the immediate alarm. Counts 0 to 3 each set a
                // one-minute alarm and increment, so the fifth delivery sees 4. From then on,
                // every beat refreshes the token and the beats are five minutes apart.
                doAction(true);
                sendGameHeart(context, INTERVAL_THIRD);
            } else {
                doAction(false);
                sendGameHeart(context, INTERVAL_SECOND);
                count++;
            }
        }
    }
}
