/*
 * Tests MainActivity's list against the sample data served in pages of 5: first load and caching,
 * an empty reply, offline fallback, paging to the end and opening the player.
 */
package in.quanovex.noushadbaqavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class ListTest extends AppTest {
    private MainActivity launch() {
        // A fresh MainActivity taken through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstPageIsShownAndCached() {
        MainActivity main = launch();
        ViewSwitcher switcher = main.findViewById(R.id.viewSwitcherList);
        waitFor(() -> list(main).getAdapter().getItemCount() == 5 && switcher.getDisplayedChild() == 0);
        // The adapter count changes before rows are laid out, so this waits for attached rows too.
        waitFor(() -> titles(list(main)).size() > 2);
        assertEquals(Arrays.asList("Patience in Hard Times", "The Value of Time", "Kindness to Parents"),
                titles(list(main)).subList(0, 3));
        assertEquals(View.GONE, main.findViewById(R.id.imageButtonListReLoad).getVisibility());
        // The fifth cached entry under key "list" is the fifth sample video.
        assertEquals("vSpeech0005", new DataProcessor(main).getVideoList("list").get(4).videoId);
    }

    @Test
    public void emptyAnswerShowsReloadWhichAsksAgain() throws Exception {
        // An empty data file makes the server reply with no videos.
        Path empty = Files.createTempFile("videos", ".tsv");
        SERVER.data = empty;
        MainActivity main = launch();
        View reload = main.findViewById(R.id.imageButtonListReLoad);
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(0, list(main).getAdapter().getItemCount());

        SERVER.data = SAMPLE;
        // Reload asks the server again and hides itself on success.
        reload.performClick();
        waitFor(() -> list(main).getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void failedCallShowsCachedRowsOrClosesWithToast() throws Exception {
        // With the server down and no cached list, launch closes the screen with a toast.
        SERVER.stop();
        try {
            MainActivity first = launch();
            waitFor(first::isFinishing);
            assertEquals("Could not connect to server", ShadowToast.getTextOfLatestToast());

            SERVER.start();
            MainActivity second = launch();
            // A successful load here fills the "list" cache.
            waitFor(() -> list(second).getAdapter().getItemCount() == 5);
            SERVER.stop();
            MainActivity offline = launch();
            // Offline again, the five cached rows are shown instead of the screen closing.
            waitFor(() -> list(offline).getAdapter().getItemCount() == 5);
            waitFor(() -> titles(list(offline)).contains("Patience in Hard Times"));
        } finally {
            // SERVER is shared, so it is restarted even if an assertion fails.
            SERVER.start();
        }
    }

    @Test
    public void scrollingToTheEndAppendsNextPagesUntilTheLast() {
        MainActivity main = launch();
        RecyclerView recyclerView = list(main);
        waitFor(() -> titles(recyclerView).size() > 2);

        recyclerView.scrollBy(0, 10000);
        // One extra item of view type 1 is appended at once while page 2 loads: 5 + 1 = 6.
        assertEquals(6, recyclerView.getAdapter().getItemCount());
        assertEquals(1, recyclerView.getAdapter().getItemViewType(5));
        // Page 2 replaces that item: 10 videos.
        waitFor(() -> recyclerView.getAdapter().getItemCount() == 10);
        recyclerView.scrollBy(0, 10000);
        assertTrue(titles(recyclerView).contains("The Last Sermon"));
        // The last page holds the remaining 2 of 12 videos.
        waitFor(() -> recyclerView.getAdapter().getItemCount() == 12);
        recyclerView.scrollBy(0, 10000);
        assertTrue(titles(recyclerView).contains("Patience with Children"));
        // At 12 of 12 the listener sees the last page, so the scroll adds no item.
        assertEquals(12, recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void tappedRowOpensThePlayerWithThatVideo() {
        MainActivity main = launch();
        RecyclerView recyclerView = list(main);
        waitFor(() -> recyclerView.getChildCount() > 1);
        // Child 1 is the second row, the sample's second video.
        recyclerView.getChildAt(1).findViewById(R.id.linearLayout).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The tapped Video travels as JSON in the "video" extra.
        Video video = new Gson().fromJson(play.getStringExtra("video"), Video.class);
        assertEquals("vSpeech0002", video.videoId);
        assertEquals("The Value of Time", video.title);
        // Opening the player leaves the list loaded.
        assertTrue(recyclerView.getAdapter().getItemCount() >= 5);
    }
}
