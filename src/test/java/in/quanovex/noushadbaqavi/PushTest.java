/*
 * Tests push handling: MainActivity registers its messaging token with the server, and gcm_data
 * messages become notifications whose tap opens the player on that video.
 */
package in.quanovex.noushadbaqavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Map;

public class PushTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Mimics a delivery by starting the messaging service with an intent carrying the message
     * action, a sender and one data pair.
     */
    private void deliver(String key, String value) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setClass(app, MyFirebaseMessagingService.class).putExtra("from", "sender").putExtra(key, value);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void mainRegistersTheTokenWithTheServer() {
        // SERVER.tokens outlives single tests, so growth past its earlier size marks this
        // registration.
        int before = SERVER.tokens.size();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SERVER.tokens.size() > before);
        Map<String, String> fields = SERVER.tokens.get(SERVER.tokens.size() - 1);
        // The newest entry carries the token as regId and APP_NAME as app.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), fields.get("regId"));
        assertEquals(AppConfig.APP_NAME, fields.get("app"));
    }

    @Test
    public void messagePostsOneNotificationWhoseTapOpensTheVideo() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Two seconds let the splash start MainActivity; started intents are recorded app-wide, so
        // that one is cleared before the tap is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(welcome).clearNextStartedActivities();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

        // Fields split on /##/: 7 becomes the notification id, then come the title, text and video
        // id.
        deliver("gcm_data", "7/##/New speech/##/Listen now/##/vSpeech0003");
        waitFor(() -> notifications.getNotification(7) != null);
        Notification notification = notifications.getNotification(7);
        assertEquals("New speech", shadowOf(notification).getContentTitle());
        assertEquals("Listen now", shadowOf(notification).getContentText());

        deliver("gcm_data", "8/##/New speech/##/Listen now/##/vSpeech0003");
        deliver("other", "ignored");
        deliver("gcm_data", "9/##/Next speech/##/Soon/##/vSpeech0004");
        waitFor(() -> notifications.getNotification(9) != null);
        // The same content again under id 8 posts nothing, and a message without gcm_data is
        // ignored, so only 7 and 9 remain.
        assertNull(notifications.getNotification(8));
        assertEquals(2, notifications.size());

        // Robolectric keeps the intent behind the PendingIntent, so the tap can be replayed
        // without a notification UI.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotifyActivity.class.getName(), tap.getComponent().getClassName());
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, tap).setup().get();
        // After a delay NotifyActivity starts the player and then MainActivity, read in that
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent play = shadowOf(notify).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(),
                shadowOf(notify).getNextStartedActivity().getComponent().getClassName());
        Video video = new Gson().fromJson(play.getStringExtra("video"), Video.class);
        assertEquals("vSpeech0003", video.videoId);
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        // The player title is the notification title, and the view names the video id.
        assertEquals("New speech", ((TextView) player.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("YouTube video vSpeech0003",
                ((TextView) player.findViewById(R.id.youtubeView)).getText().toString());
    }
}
