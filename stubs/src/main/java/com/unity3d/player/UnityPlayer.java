// Stands in for Unity's com.unity3d.player.UnityPlayer: the activity the game runs in and the
// messages sent to the game's GameObjects, kept so a run or a test can read them.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The activity Unity runs in; the host sets it, as Unity's own activity does. */
    public static Activity currentActivity;

    /** Every message sent, oldest first, each as {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Only records the message, unlike Unity, which delivers it to that GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
    }
}
