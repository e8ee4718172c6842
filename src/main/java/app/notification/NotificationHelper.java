package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.StringIds;

import androidx.core.app.NotificationCompat;

import com.norlenor.BF365Shop.utils.Logger2;

/**
 * Process-wide singleton. The counts are kept in memory only. Notification ids are stored in the
 * NOTIFICATION_STORE preferences, one comma-separated entry per tag.
 */
public class NotificationHelper {
    private static final String TAG = "g";
    private String channelId;
    private static NotificationHelper instance;
    private final SharedPreferences prefs;
    private final Context appContext;
    private final List<BadgeListener> listeners;

    private int notificationCount;

    private int messageCount;
    private NotificationManager notificationManager;

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }

    private NotificationHelper(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
        listeners = new ArrayList<>();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        channelId = context.getString(StringIds.notificationChannelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Pagehaven notification chanel", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            notificationManager.deleteNotificationChannel(context.getString(StringIds.oldNotificationChannelId));
            notificationManager.createNotificationChannel(channel);
        }
        prefs = appContext.getSharedPreferences("NOTIFICATION_STORE", Context.MODE_PRIVATE);
    }


    public void cancelStoredNotifications(String tag) {
        // Entries look like ",1234,5678" because saveAndShow prepends a comma. The empty piece
        // from split is skipped, but a non-numeric piece throws NumberFormatException.
        String joined = prefs.getString(tag, "").trim();
        if (!TextUtils.isEmpty(joined)) {
            String[] notificationIds = joined.split(",");
            for (String notificationId : notificationIds) {
                if (!TextUtils.isEmpty(notificationId.trim())) {
                    notificationManager.cancel(Integer.parseInt(notificationId.trim()));
                }
            }
            prefs.edit().remove(tag).apply();
        }
    }


    /**
     * Null, empty or non-numeric ids are ignored without error.
     */
    public void cancelNotification(String notificationId) {
        try {
            if (notificationId != null && !notificationId.isEmpty()) {
                notificationManager.cancel(Integer.parseInt(notificationId.trim()));
            }
        } catch (NumberFormatException ignored) {
        }
    }

    public int getTotalCount() {
        return this.notificationCount + this.messageCount;
    }

    public int getNotificationCount() {
        return this.notificationCount;
    }

    public int getMessageCount() {
        return this.messageCount;
    }

    /**
     * Clears both counts and every stored tag, sets the badge to 0 and cancels all of this app's
     * notifications. Listeners are not told.
     */
    public void clearAll() {
        this.messageCount = 0;
        this.notificationCount = 0;
        prefs.edit().clear().apply();
        BadgeHelper.updateBadge(appContext, getTotalCount());
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Listeners run before the badge update. The badge always shows the sum of both counts.
     */
    public void setNotificationCount(int count, boolean isUnread) {
        this.notificationCount = count;
        for (BadgeListener listener : listeners) {
            listener.onNotificationCountChanged(count, isUnread);
        }
        BadgeHelper.updateBadge(appContext, getTotalCount());
    }

    public void setMessageCount(int count, boolean isUnread) {
        this.messageCount = count;
        for (BadgeListener listener : listeners) {
            listener.onMessageCountChanged(count, isUnread);
        }


        BadgeHelper.updateBadge(appContext, getTotalCount());
    }

    public void saveAndShow(String tag, String json, String imageUrl, String unused, Intent intent) {
        // Keeps only the low 32 bits of the current millis, so the id can be negative. Two calls
        // in the same millisecond share an id, and the second notification replaces the first.
        int id = (int) System.currentTimeMillis();
        // ids shown under a tag are kept comma-separated so they can be cancelled together
        String key = prefs.getString(tag, "") + "," + id;
        prefs.edit().putString(tag, key).apply();
        // json is passed as the title, imageUrl as the body and unused as bigImageUrl.
        showNotification(id, json, imageUrl, unused, intent);

    }

    public void showNotification(int id, String title, String body, String bigImageUrl, Intent intent) {
        showNotificationWithImage(id, title, body, bigImageUrl, intent, null);
    }

    /**
     * Nothing is posted when body is empty. An imageUrl of 4 characters or fewer, or one that
     * fails WEB_URL, also posts nothing. Without an imageUrl a plain notification is posted.
     */
    public void showNotificationWithImage(int id, String title, String body, String bigImageUrl, Intent intent, String imageUrl) {
        Notification notification;
        if (TextUtils.isEmpty(body)) {
            return;
        }
        int smallIcon = DrawableIds.notificationIcon;
        Context context = appContext;

        PendingIntent resultPendingIntent = null;
        if (intent != null) {
            // The request code is always 0. With FLAG_CANCEL_CURRENT, a newer PendingIntent for an
            // equivalent intent cancels the earlier one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            resultPendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }


        StringBuilder sb = new StringBuilder();
        sb.append("android.resource://");
        sb.append(appContext.getPackageName());
        sb.append("/raw/");
        sb.append("notification");
        Uri uri = Uri.parse(sb.toString());
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                // Blocks on the network in the calling thread. Android throws
                // NetworkOnMainThreadException if this runs on the main thread.
                Bitmap bitmap = downloadBitmap(imageUrl);
                if (bitmap != null) {
                    notification = buildBigNotification(bitmap, smallIcon, title, body, bigImageUrl, resultPendingIntent, uri);
                } else {
                    notification = buildSmallNotification(smallIcon, title, body, bigImageUrl, resultPendingIntent, uri);
                }
            } else {
                notification = null;
            }
        } else {
            notification = buildSmallNotification(smallIcon, title, body, bigImageUrl, resultPendingIntent, uri);
        }
        if (notification != null) {
            // FLAG_AUTO_CANCEL removes the notification when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(id, notification);
        }
    }


    private Notification buildSmallNotification(int smallIcon, String title, String body, String bigImageUrl, PendingIntent resultPendingIntent, Uri notificationSound) {
        Logger2.debug(TAG, " showSmallNotification:  Start");
        NotificationCompat.Builder builder = buildBuilder(smallIcon, title, body, bigImageUrl, resultPendingIntent, notificationSound);

        return builder.build();
    }

    /**
     * Returns null on IOException. BitmapFactory.decodeStream also returns null for data it cannot
     * decode, and callers then fall back to the plain notification.
     */
    private Bitmap downloadBitmap(String urlString) {
        try {
            URLConnection urlConnection = new URL(urlString).openConnection();
            HttpURLConnection connection = (HttpURLConnection) urlConnection;
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    private NotificationCompat.Builder buildBuilder(int smallIcon, String title, String body, String bigImageUrl, PendingIntent resultPendingIntent, Uri notificationSound) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "");
        int accentColor = appContext.getResources().getColor(ColorIds.notificationColor);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(body);
        builder.setAutoCancel(true)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setColor(accentColor)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setContentText(body)
                .setGroup(appContext.getPackageName())
                .setShowWhen(true)
                .setSmallIcon(smallIcon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setTicker(title)
                .setStyle(style)
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder starts with an empty channel id, and channelId is applied only on
            // Android O and later.
            builder.setChannelId(channelId);
        }
        builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 100});


        return builder;
    }

    private Notification buildBigNotification(Bitmap bitmap, int smallIcon, String title, String body, String bigImageUrl, PendingIntent resultPendingIntent, Uri notificationSound) {
        Logger2.debug(TAG, " showBigNotification:  Start");
        NotificationCompat.Builder builder = buildBuilder(smallIcon, title, body, bigImageUrl, resultPendingIntent, notificationSound);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // The expanded summary gets body flattened from HTML to plain text, while buildBuilder
        // passes body unchanged.
        bigPictureStyle.setSummaryText(Html.fromHtml(body).toString());
        bigPictureStyle.bigPicture(bitmap);

        // buildBuilder already passed the text style to setStyle; this call passes the picture
        // style instead.
        builder.setStyle(bigPictureStyle);

        return builder.build();
    }

    public void showNotificationById(String id, String title, String body, String bigImageUrl, Intent intent) {
        // A non-numeric id throws NumberFormatException, and a null id throws
        // NullPointerException.
        showNotification(Integer.parseInt(id.trim()), title, body, bigImageUrl, intent);
    }

    /**
     * A new listener immediately receives the current counts with isUnread false, message count
     * first.
     */
    public void addListener(BadgeListener listener) {
        listeners.add(listener);
        listener.onMessageCountChanged(messageCount, false);
        listener.onNotificationCountChanged(notificationCount, false);
    }

    public void removeListener(BadgeListener listener) {
        listeners.remove(listener);
    }

    public interface BadgeListener {
        void onNotificationCountChanged(int count, boolean isUnread);

        void onMessageCountChanged(int count, boolean isUnread);
    }
}
