/*
 * The interface a channel platform implements. PlatformInterface creates one instance by
 * reflection and forwards to it the Unity calls (login, pay, logout, messages, exit) as well as
 * the activity lifecycle events.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 渠道平台接口: PlatformInterface 持有一个实现, 把 Unity 的调用和 Activity 生命周期转给它.
 */
public interface IThirdPlatform {
    // 5 等级, 11 新手任务, 12 进入游戏, 1000 自定义事件 (JSON)
    void DealMessage(int messageType, String message);

    void GameToPlatformLogout();

    // 异步登录, 结果走 PlatformInterface.onLoginSuccess
    int login();

    /**
     * The arguments arrive unchanged from PlatformInterface.pay, including productPrice and
     * exchange.
     */
    void doSdkPay(String productId, String productName, String productDesc, int productPrice,
                  float exchange, String extension);

    boolean supportSwitchAccount();

    boolean quickLogin();

    void initWithInstance(Activity activity, Bundle bundle);

    String getChannelName();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onStart();

    void onStop();

    void onResume();

    void onRestart();

    void onSaveInstanceState(Bundle outState);

    void onPause();

    /**
     * The int returned here is handed straight back to Unity by PlatformInterface.exitGame.
     */
    int exitGame();

    void attachBaseContext(Context base);

    void initThirdSdk();

    String getSdkCountryInfo();

    void preventIndulge();

    void reqSpringGameFBAct(int mergeServerId, boolean isMaintainMicroId);
}
