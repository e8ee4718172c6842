/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed token is wrapped in a TokenPayload and
 * handed to TokenRegistrar. An incoming data message is routed by its click_action value: "0" with
 * a gid shows an order notification that opens OrderDetailActivity, "2" with friend_id and
 * reply_id shows a chat notification, and "1" with a gid shows a chat notification keyed by the
 * gid and remembers that id and title. Chat notifications open InboxChatActivity, raise the
 * message count and send an in-process broadcast so open screens can react.
 */
package com.norlenor.BF365Shop.firebase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notification.NotificationHelper;
import app.notification.TokenRegistrar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlenor.BF365Shop.activity.InboxChatActivity;
import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.model.token.TokenPayload;
import com.norlenor.BF365Shop.utils.Logger2;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Reset to 0 at the start of every message and set only by a click_action "1" message.
     */
    int lastFriendId;
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Title of the latest click_action "1" message; unlike lastFriendId, it is not reset for each
     * message.
     */
    private String lastNotificationTitle;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        TokenPayload tokenPayload = new TokenPayload(token);
        TokenRegistrar.getInstance(this).sendTokenToServer(tokenPayload);
        Logger2.log(TAG, "onNewToken:" + tokenPayload);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger2.log(TAG, " onMessageReceived:  Start ");
        String orderId = "";
        lastFriendId = 0;
        Logger2.log("remoteMessage", remoteMessage.toString());
        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {
            Logger2.log(TAG, "Message Notification Body: " + remoteMessage.getData());

            // A missing key gives null; TextUtils.equals accepts a null action, so a message
            // without a known click_action shows nothing.
            String title = (String) remoteMessage.getData().get("title");
            String body = (String) remoteMessage.getData().get("body");
            String action = (String) remoteMessage.getData().get("click_action");
            // Sent time in milliseconds since the epoch, passed on as a decimal string.
            String pushTime = String.valueOf(remoteMessage.getSentTime());


            String iconAvatar = (String) remoteMessage.getData().get("image");
            if (remoteMessage.getData().containsKey("extra")) {
                // The extra value is only logged and plays no further part.
                String extra = (String) remoteMessage.getData().get("extra");
                Logger2.log("remoteMessage", extra);

            }
            if (remoteMessage.getData().containsKey("gid")) {
                orderId = (String) remoteMessage.getData().get("gid");
                Logger2.log("getData", "gid: " + orderId);
            }
            if (TextUtils.equals(action, "0")) {
                if (orderId != null && !orderId.isEmpty()) {
                    NotificationHelper notificationHelper = NotificationHelper.getInstance(this);

                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The order id is nested in a Bundle stored under "bundle", not put directly
                    // on the intent.
                    bundle.putString("orderid", orderId);
                    intent.putExtra("bundle", bundle);
                    // The notification count rises before the order notification is shown.
                    notificationHelper.setNotificationCount(notificationHelper.getNotificationCount() + 1, true);
                    notificationHelper.showNotificationById(orderId, title, body, pushTime, intent);
                }
            } else if ((TextUtils.equals(action, "2"))) {
                // friend_id becomes the first argument of showChatNotification, so it must parse
                // as a decimal integer.
                String friendId = (String) remoteMessage.getData().get("friend_id");
                String ownerId = (String) remoteMessage.getData().get("reply_id");
                if (!TextUtils.isEmpty(friendId) && !TextUtils.isEmpty(ownerId)) {
                    showChatNotification(friendId, ownerId, title, iconAvatar, body, pushTime);
                }
            } else if (TextUtils.equals(action, "1")) {
                if (orderId != null && !orderId.isEmpty()) {
                    // For click_action "1" the gid doubles as the chat id and no owner id is sent;
                    // a gid of "42" leaves lastFriendId at 42.
                    showChatNotification(orderId, null, title, iconAvatar, body, pushTime);
                    lastFriendId = Integer.parseInt(orderId);
                    lastNotificationTitle = title;
                }
            }
        }


        Logger2.log(TAG, " onMessageReceived:  End");
    }

    /**
     * The first argument must be a decimal integer. Every colon is stripped from the title, so
     * "Shop: Ana" becomes "Shop Ana".
     */
    private void showChatNotification(String orderId, String ownerId, String title, String iconAvatar, String body, String pushTime) {

        NotificationHelper notificationHelper = NotificationHelper.getInstance(MyFirebaseMessagingService.this);

        String userName = null;
        // A null title passes through as a null user name.
        if (title != null && title.contains(":")) {
            userName = title.replaceAll(":", "");
        } else {
            userName = title;
        }

        Intent intent = new Intent(MyFirebaseMessagingService.this, InboxChatActivity.class);
        // The friend id travels as an int extra, parsed from the string id.
        intent.putExtra("com.bookfun.member.FRIEND_ID_EXTRA", Integer.parseInt(orderId));
        intent.putExtra("com.bookfun.member.FRIEND_NAME_EXTRA", userName);
        // The owner id and avatar extras are added only when non-empty.
        if (!TextUtils.isEmpty(ownerId)) {
            intent.putExtra("com.bookfun.member.OWNER_ID_EXTRA", ownerId);
        }
        if (!TextUtils.isEmpty(iconAvatar)) {
            intent.putExtra("com.bookfun.member.FRIEND_AVATAR_EXTRA", iconAvatar);
        }
        // The message count rises before the notification is shown. The broadcast then carries the
        // friend id of this message.
        notificationHelper.setMessageCount(notificationHelper.getMessageCount() + 1, true);
        notificationHelper.saveAndShow(orderId, userName, body, pushTime, intent);

        // Sent through LocalBroadcastManager, so only receivers in this app process registered for
        // this action get it.
        Intent intentBroadcast = new Intent("com.bookfun.member.NEW_MESSAGE_ACTION");
        intentBroadcast.putExtra("com.bookfun.member.FRIEND_ID_EXTRA", Integer.parseInt(orderId));
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intentBroadcast);
    }
}
