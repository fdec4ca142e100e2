/*
 * Firebase Cloud Messaging service that forwards each new registration token and only logs
 * incoming messages.
 */
package com.weldeno.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.utils.LogUtil;

/**
 * 推送服务：新的token交给Adjust
 */
public class MuuFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MuuFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        AdjustMgr.getInstance().onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only the data map is logged; the message is not shown or handled any further.
        LogUtil.debugLog(TAG, "onMessageReceived:" + message.getData());
    }
}
