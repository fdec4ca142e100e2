/*
 * A rewarded-video bridge is initialised with the activity and a GameObject name, then gets param
 * strings for load and show, plus pause, resume and destroy.
 */
package com.galrodex.ad;

import android.app.Activity;

/**
 * 一个广告网络的激励视频桥接. Results go to the GameObject named in Init, as OnMessage with
 * {"ret":"<code>","msg":"..."}.
 */
public interface IDodAD {
    void Init(Activity activity, String callbackGoName);

    void LoadAdReadyEvent(String param);

    void ShowVideoAD(String param);

    void onDestroy();

    void onPause();

    void onResume();
}
