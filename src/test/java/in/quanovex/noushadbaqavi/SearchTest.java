/*
 * Tests SearchResultActivity: the query as title with up navigation, matching results listed and
 * cached under a per-query key, and offline fallback to that cache.
 */
package in.quanovex.noushadbaqavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SearchTest extends AppTest {
    /**
     * Shared with AdsTest; the query travels in the "query" extra.
     */
    static SearchResultActivity search(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("query", query);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void resultsAreListedUnderTheQueryAndOpenThePlayer() {
        SearchResultActivity results = search("PATIENCE");
        ActionBar bar = results.getSupportActionBar();
        // The title keeps the query's case while matching ignores it.
        assertEquals("PATIENCE", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        waitFor(() -> titles(list(results)).size() == 2);
        assertEquals(Arrays.asList("Patience in Hard Times", "Patience with Children"), titles(list(results)));
        // The cache key is "seach_" plus the query as given.
        assertEquals(2, new DataProcessor(results).getVideoList("seach_PATIENCE").size());

        // Row 1 is the second match, "Patience with Children".
        list(results).getChildAt(1).findViewById(R.id.linearLayout).performClick();
        waitFor(() -> shadowOf(results).peekNextStartedActivity() != null);
        Intent play = shadowOf(results).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("vSpeech0012", new Gson().fromJson(play.getStringExtra("video"), Video.class).videoId);
    }

    @Test
    public void failedSearchShowsThatQuerysCacheOrCloses() throws Exception {
        // A successful search fills the "seach_time" cache.
        SearchResultActivity first = search("time");
        waitFor(() -> titles(list(first)).size() == 2);
        SERVER.stop();
        try {
            SearchResultActivity offline = search("time");
            // Offline, the same query falls back to its cache.
            waitFor(() -> titles(list(offline)).contains("The Value of Time"));

            SearchResultActivity uncached = search("mercy");
            // A query never cached has no fallback, so the screen closes with a toast.
            waitFor(uncached::isFinishing);
            assertEquals("Could not connect to server", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally because SERVER is shared by later tests.
            SERVER.start();
        }
    }
}
