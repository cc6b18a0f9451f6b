/*
 * Receives push messages whose "gcm_data" entry packs an ID, title, description and video ID, and
 * posts one system notification for each video ID it has not just recorded. onMessageReceived
 * splits the payload, checks and records the video ID in a local SQLite table through isNotified
 * and notified, then asks Glide for the video's thumbnail. Both Glide callbacks call notification,
 * which builds a big-picture notification when a bitmap arrived and a plain one when it did not.
 * If building or posting throws, simpleNotification tries again with the plain layout, and tapping
 * the notification opens NotifyActivity with the video ID and title.
 */
package in.quanovex.noushadbaqavi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMessaging";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            try {
                // The payload is four fields joined by "/##/"; for example
                // "12/##/Title/##/Text/##/abc" gives ID "12", TITLE "Title", DESCRIPTION "Text"
                // and VIDEO_ID "abc". A message without "gcm_data" makes get return null, and the
                // NullPointerException from split lands in the empty catch below, so nothing is
                // posted.
                String[] parts = remoteMessage.getData().get("gcm_data").split("/##/");
                final String ID = parts[0], TITLE = parts[1], DESCRIPTION = parts[2], VIDEO_ID = parts[3];
                // The ID is recorded before the thumbnail load starts, so a second copy of the
                // message arriving while Glide is still loading is already skipped.
                if (!isNotified(this, VIDEO_ID)) {
                    notified(this, VIDEO_ID);
                    Glide.with(this)
                            .asBitmap()
                            .load("http://img.youtube.com/vi/" + VIDEO_ID + "/hqdefault.jpg")
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // ID must parse as a decimal integer because it becomes both
                                    // the notification ID and the PendingIntent request code.
                                    notification(Integer.valueOf(ID), TITLE, DESCRIPTION, VIDEO_ID, resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // A failed thumbnail still produces a notification; the null
                                    // bitmap selects the plain layout with the launcher icon.
                                    notification(Integer.valueOf(ID), TITLE, DESCRIPTION, VIDEO_ID, null);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Returns true when the notification table holds any row with this ID; if the query throws,
     * for example because the table does not exist, the exception is swallowed and the result
     * stays false. The database is opened and closed on every call.
     */
    public static Boolean isNotified(Context context, String _code) {
        SQLiteDatabase db = context.openOrCreateDatabase("IN_ISLAMIC_SPEECH_61", MODE_PRIVATE, null);
        Boolean status = false;
        try {
            Cursor c = db.rawQuery("SELECT notification_id FROM notification WHERE notification_id=?", new String[]{_code});
            if (c.moveToFirst()) {
                do {
                    status = true;
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
        }
        db.close();
        return status;
    }

    /**
     * Empties the notification table before inserting, so isNotified only recognises the most
     * recently recorded video and an older ID that comes back is notified again. A failure in
     * either statement is ignored on its own.
     */
    public static void notified(Context context, String _code) {
        SQLiteDatabase db = context.openOrCreateDatabase("IN_ISLAMIC_SPEECH_61", MODE_PRIVATE, null);
        try {
            db.execSQL("DELETE FROM notification");
        } catch (Exception e) {
        }
        try {
            db.execSQL("INSERT INTO notification(notification_id) VALUES(?)", new Object[]{_code});
        } catch (Exception e) {
        }
        db.close();
    }

    /**
     * A non-null bitmap gives a large icon plus an expandable picture, while null falls back to
     * the launcher icon; any exception while building or posting passes to simpleNotification.
     */
    public void notification(int id, String TITLE, String DESCRIPTION, String VIDEO_ID, Bitmap resource) {
        try {
            Intent intent = new Intent(this, NotifyActivity.class);
            intent.putExtra("VIDEO_ID", VIDEO_ID);
            intent.putExtra("TITLE", TITLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Using id as the request code keeps separate intents for different IDs, while
            // FLAG_CANCEL_CURRENT makes a repeat of the same ID replace the earlier intent with
            // the newest extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            String NOTIFICATION_CHANNEL_ID = "FCM_DEFAULT_CHANNEL_ID";
            NotificationCompat.Builder notificationBuilder;
            if (resource == null) {
                notificationBuilder =
                        new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                                .setContentTitle(TITLE)
                                .setContentText(DESCRIPTION)
                                .setAutoCancel(true)
                                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setContentIntent(pendingIntent);
            } else {
                notificationBuilder =
                        new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                                .setLargeIcon(resource)
                                .setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(resource)
                                        .bigLargeIcon(null))
                                .setContentTitle(TITLE)
                                .setContentText(DESCRIPTION)
                                .setAutoCancel(true)
                                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setContentIntent(pendingIntent);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8.0 (API 26); creating one whose ID already exists
            // keeps the user's changed settings, so this can run on every post.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(id, notificationBuilder.build());
        } catch (Exception e) {
            simpleNotification(id, TITLE, DESCRIPTION, VIDEO_ID);
        }
    }

    /**
     * Repeats the intent and channel steps of notification with the plain layout only; if this
     * also throws, the error is logged and no notification appears.
     */
    public void simpleNotification(int id, String TITLE, String DESCRIPTION, String VIDEO_ID) {
        try {
            Intent intent = new Intent(this, NotifyActivity.class);
            intent.putExtra("VIDEO_ID", VIDEO_ID);
            intent.putExtra("TITLE", TITLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            String NOTIFICATION_CHANNEL_ID = "FCM_DEFAULT_CHANNEL_ID";
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                            .setSmallIcon(R.drawable.ic_stat_ic_notification)
                            .setContentTitle(TITLE)
                            .setContentText(DESCRIPTION)
                            .setAutoCancel(true)
                            .setDefaults(NotificationCompat.DEFAULT_SOUND)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(id, notificationBuilder.build());
        } catch (Exception e) {
            Log.e("simpleNotification", e.toString());
        }
    }
}
