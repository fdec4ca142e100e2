package com.lanvarel.muuadsdk;

/**
 * 激励视频广告回调，由 MuuAdSDK.SetAdVideoListener 设置
 */
public interface MuuVideoListener {

    // 广告关闭
    void videoClosed();

    // 获得奖励: amount 和 type 来自 RewardItem
    void videoEarnedReward(int amount, String type);

    // 加载失败
    void videoLoadFailed(int code, String msg);

    // 加载成功
    void videoLoadSuccess();

    // 播放失败: -1002 未准备, -1003 未登录, 其它为 Admob 错误码
    void videoShowFailed(int code, String msg);

    // 开始播放
    void videoShowed();
}
