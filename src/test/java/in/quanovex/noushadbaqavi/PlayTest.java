/*
 * Tests PlayActivity: title and player shown for the passed video, the other cached videos listed
 * for tapping, and how a player start-up failure is reported and the screen closed.
 */
package in.quanovex.noushadbaqavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PlayTest extends AppTest {
    /**
     * Shared with AdsTest: the Video goes in as JSON under "video", the extra PlayActivity reads.
     */
    static PlayActivity play(Video video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("video", new Gson().toJson(video));
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoAndListsTheOtherCachedOnes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DataProcessor cache = new DataProcessor(main);
        // PlayActivity's list comes from the "list" cache, so MainActivity must fill it first.
        waitFor(() -> cache.getVideoList("list").size() == 5);
        PlayActivity play = play(cache.getVideoList("list").get(4));

        assertEquals("Gratitude & Contentment",
                ((TextView) play.findViewById(R.id.textViewTitle)).getText().toString());
        // The player view is read as a TextView whose text names the video id.
        assertEquals("YouTube video vSpeech0005",
                ((TextView) play.findViewById(R.id.youtubeView)).getText().toString());
        RecyclerView others = list(play);
        // Five cached minus the one playing leaves 4.
        assertEquals(4, others.getAdapter().getItemCount());
        waitFor(() -> !titles(others).isEmpty());
        assertEquals("Patience in Hard Times", titles(others).get(0));

        others.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        // Read at once: the row tap starts the next player synchronously.
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vSpeech0001", new Gson().fromJson(next.getStringExtra("video"), Video.class).videoId);
    }

    @Test
    public void startUpFailureShowsErrorAndBackAndUpClose() {
        Video video = new Video();
        video.videoId = "vSpeech0001";
        video.title = "Patience in Hard Times";
        PlayActivity play = play(video);
        // The failure callback is called directly here.
        play.onInitializationFailure((YouTubePlayerView) play.findViewById(R.id.youtubeView),
                YouTubeInitializationResult.INTERNAL_ERROR);
        // The toast fills error_player with the result's enum name.
        assertEquals(play.getString(R.string.error_player, "INTERNAL_ERROR"), ShadowToast.getTextOfLatestToast());

        // Up (android.R.id.home) finishes the screen; back on a second instance does the same.
        shadowOf(play).clickMenuItem(android.R.id.home);
        assertTrue(play.isFinishing());
        PlayActivity again = play(video);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
