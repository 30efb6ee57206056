/*
 * Builds and posts system notifications, optionally with a large picture downloaded from a URL.
 * showNotification makes sure the "messages" channel exists on Android O and later, wraps the
 * caller's intent for the tap action, and sets the shown time from a "yyyy-MM-dd HH:mm:ss"
 * timestamp, falling back to now if that timestamp cannot be parsed. A failed image download falls
 * back to a plain notification. Static isAppInForeground and playNotificationSound are separate
 * helpers for callers that deliver messages differently while the app is visible.
 */
package com.valtavo.localproject.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NotificationHelper {

    private static final String TAG = NotificationHelper.class.getSimpleName();
    /**
     * The same id names the channel and is passed to the builder; the two must match, or the
     * notification is not shown on Android O and later.
     */
    private static final String CHANNEL_ID = "messages";

    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String message, String timestamp, Intent intent) {
        showNotification(title, message, timestamp, intent, null);
    }

    public void showNotification(String title, String message, String timestamp, Intent intent, String imageUrl) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Safe to repeat on every call: creating a channel whose id already exists does not
            // make a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that compare equal apart from
        // extras share one PendingIntent. Each new notification's extras therefore replace those
        // of earlier ones aimed at the same screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(getTimeMilliSec(timestamp))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // A null URL skips the download. A URL that fails to download or decode yields null and
        // also falls back to the plain style.
        Bitmap bitmap = imageUrl == null ? null : getBitmapFromURL(imageUrl);
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        }
        // The long time cast to int keeps only its low 32 bits; it serves as a new id per call, so
        // notifications posted at different milliseconds do not replace each other.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    private Bitmap getBitmapFromURL(String imageUrl) {
        // Try-with-resources closes the stream. Any failure, including a malformed URL, is logged
        // and turned into null; decodeStream itself returns null for data it cannot decode.
        try (InputStream input = new URL(imageUrl).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            Log.e(TAG, "Image not loaded: " + e.getMessage());
            return null;
        }
    }

    private static long getTimeMilliSec(String timestamp) {
        try {
            // Parsed in the device's default time zone. For example, "2024-05-01 09:30:00" gives
            // that local moment in epoch milliseconds, while null or any other format falls
            // through to the current time.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * True only if some running process of this app's package reports foreground importance. If
     * the system returns no process list, the answer is false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void playNotificationSound() {
        // Uses the user's default notification sound; when no ringtone can be made for it, nothing
        // plays.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
