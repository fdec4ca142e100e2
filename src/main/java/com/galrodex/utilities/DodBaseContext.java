/*
 * The single path by which the bridge classes deliver messages to Unity; gameObject, method and
 * message are passed to UnityPlayer unchanged.
 */
package com.galrodex.utilities;

import com.unity3d.player.UnityPlayer;

/**
 * Unity 宿主的上下文: 把消息发给游戏场景里的 GameObject.
 */
public class DodBaseContext {

    /**
     * Calls method on the named GameObject with message, through Unity's UnityPlayer.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
