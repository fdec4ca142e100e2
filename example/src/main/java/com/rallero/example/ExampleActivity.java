/*
 * Builds a single vertical screen with one button per SDK call a game makes (init, login,
 * enterGame, updateLevel, rewarded video, pay, logout and back/exit) and a text log underneath.
 * Each button is wired through add. Every SDK callback reports through print, so the log holds the
 * results in the order they arrived. The ad listener is installed before the ad SDK is
 * initialised. Activity results are passed on to RalleRo so its own screens can finish their
 * flows.
 */
package com.rallero.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvarel.muuadsdk.MuuAdSDK;
import com.lanvarel.muuadsdk.MuuVideoListener;
import com.rallero.api.EnterGameCallBack;
import com.rallero.api.GameCallBack;
import com.rallero.api.InitCallBack;
import com.rallero.api.LoginCallBack;
import com.rallero.api.LogoutCallBack;
import com.rallero.api.PayCallBack;
import com.rallero.api.RalleRo;

/**
 * The example game's one screen: each button makes the call a game makes and prints what comes back.
 */
public class ExampleActivity extends Activity {

    /**
     * Public and filled only through print, so code outside the activity can read the accumulated
     * callback text.
     */
    public TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        // Init runs when the button is pressed, not in onCreate, so whoever drives the screen
        // decides when the SDK starts; each callback only records its name and arguments.
        add(layout, "init", () -> RalleRo.init(this, getApplication(), RalleRo.PORTRAIT, true, new InitCallBack() {
            public void initFinished(boolean hasUpdate) { print("initFinished hasUpdate=" + hasUpdate); }
            public void updateDialogClosed() { print("updateDialogClosed"); }
        }));
        // Registered before MuuAdSDK.init, so any load result reported once init runs already has
        // a receiver.
        MuuAdSDK.SetAdVideoListener(new MuuVideoListener() {
            public void videoLoadSuccess() { print("videoLoadSuccess"); }
            public void videoLoadFailed(int code, String msg) { print("videoLoadFailed " + code + " " + msg); }
            public void videoShowed() { print("videoShowed"); }
            public void videoShowFailed(int code, String msg) { print("videoShowFailed " + code + " " + msg); }
            public void videoEarnedReward(int amount, String type) { print("videoEarnedReward " + amount + " " + type); }
            public void videoClosed() { print("videoClosed"); }
        });
        MuuAdSDK.init(this);
        add(layout, "login", () -> RalleRo.login(this, new LoginCallBack() {
            public void success(String userName, String userId, String token, boolean needBind) {
                print("login success " + userName + " " + userId + " needBind=" + needBind);
            }
            public void failed(String msg) { print("login failed " + msg); }
            public void exit() { print("login exit"); }
            public void accountLogout() { print("accountLogout"); }
        }, false));
        // Server id, server name, role id, role name and level 1 are fixed; updateLevel below
        // reports the same role name at level 2.
        add(layout, "enterGame", () -> RalleRo.enterGame(this, "1", "Máy chủ 1", "role-1", "Hiệp sĩ", 1,
                new EnterGameCallBack() {
                    public void success() { print("enterGame success"); }
                    public void exit() { print("enterGame exit"); }
                }));
        add(layout, "updateLevel", () -> RalleRo.updateLevel("Hiệp sĩ", 2, new GameCallBack() {
            public void success() { print("updateLevel success"); }
            public void failed(String message) { print("updateLevel failed " + message); }
        }));
        add(layout, "video", () -> MuuAdSDK.playAdVideo(this));
        // The order id appends the current millisecond clock, so each press sends a new id.
        // Product gem_100 at 22000 is the same product RunExample registers with BillingClient.
        add(layout, "onlinePay", () -> RalleRo.onlinePay(this, "order-" + System.currentTimeMillis(), "gem_100",
                22000, "100 Kim cương", "extra", "Gói 100 kim cương", new PayCallBack() {
                    public void success(String orderId) { print("pay success " + orderId); }
                    public void failed(int code, String msg) { print("pay failed " + code + " " + msg); }
                }));
        add(layout, "logout", () -> RalleRo.logoutAccount(this, new LogoutCallBack() {
            public void LogoutSuccess() { print("LogoutSuccess"); }
        }));
        // handleBackAction is given a Runnable that logs exitCallback, and the test reads that
        // line as the sign that the exit was confirmed.
        add(layout, "exit", () -> RalleRo.handleBackAction(this, () -> print("exitCallback")));
        // Added after all the buttons, so the log sits below them in the vertical layout.
        layout.addView(log);
        setContentView(layout);
    }

    /**
     * The label is also the view tag, which lets a test find the button with findViewWithTag using
     * the same text. The click only runs the given call.
     */
    private void add(LinearLayout layout, String text, Runnable call) {
        Button button = new Button(this);
        button.setText(text);
        button.setTag(text);
        button.setOnClickListener(v -> call.run());
        layout.addView(button);
    }

    /**
     * Writes the line to standard output with a prefix and appends it to the on-screen log, which
     * is the text waitFor searches.
     */
    private void print(String line) {
        System.out.println("[example] " + line);
        log.append(line + "\n");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so RalleRo receives the results of activities it started from
        // this one.
        RalleRo.handleActivityResult(this, data, requestCode, resultCode);
    }
}
