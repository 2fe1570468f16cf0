/*
 * Receives Firebase Cloud Messaging callbacks: a refreshed registration token is handed to the
 * push helper singleton to be stored, while incoming messages are only written to the debug log,
 * including any data and notification payload.
 */
package com.dalvibex.international.sdk.othersdk.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalvibex.international.sdk.utils.LogUtil;

public class FirebaseFcmSevice extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        setLog("FirebaseFcmSevice - > Refreshed token: " + token);
        // Saving the token here also sets the stored update status to true, so later callers of
        // getTokenStatus see that the token changed.
        FirebasePushHelper.getInstance().updateToken(token);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        setLog("getFrom:"+remoteMessage.getFrom());
        setLog("getMessageId:"+remoteMessage.getMessageId());
        setLog("getSenderId:"+remoteMessage.getSenderId());
        setLog("getMessageType:"+remoteMessage.getMessageType());
        setLog("getMessageType:"+remoteMessage.getData().toString());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            setLog("Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Data-only messages carry no notification, so the body is read only after the null
            // check.
            setLog("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }



    private static void setLog(String msg){
        LogUtil.d("firebase_fcm_sevice", msg);
    }
}
