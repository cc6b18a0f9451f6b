/*
 * Base for all app tests: one VideoServer started in a static initializer, a per-test reset, and
 * helpers that drive the looper and read list rows.
 */
package in.quanovex.noushadbaqavi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import videoserver.VideoServer;

/**
 * Runs the app under Robolectric against the server stand-in on the sample data, pages of 5. The
 * server starts before any app class reads AppConfig.SERVER_URL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Relative, so it resolves against the working directory.
     */
    static final Path SAMPLE = Paths.get("stubs/videos.tsv");
    /**
     * Initialised when AppTest loads, before any subclass test runs, so the server and property
     * exist first.
     */
    static final VideoServer SERVER = start();

    private static VideoServer start() {
        VideoServer server = new VideoServer(SAMPLE, 0, 5);
        try {
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Must precede the first read of AppConfig.SERVER_URL, which is fixed once read.
        System.setProperty("server.url", server.url());
        return server;
    }

    @After
    public void resetStandIns() {
        // SERVER is shared by all tests; a test that swaps the data would otherwise leak it into
        // later ones.
        SERVER.data = SAMPLE;
        InterstitialAd.setFilledForTest(false);
    }

    /** Runs the main looper, letting time pass, until done holds (at most 10 s). */
    static void waitFor(BooleanSupplier done) {
        // 500 rounds of 20 ms real sleep bound the wait at about 10 s; the idle only advances the
        // looper's clock.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // Real sleep lets the server and network threads answer, which looper idling alone
                // does not wait for.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The video list of a screen. */
    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** The titles of the rows that the list shows. */
    static List<String> titles(RecyclerView recyclerView) {
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so rows scrolled off or not yet laid out are missing.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View title = recyclerView.getChildAt(i).findViewById(R.id.textViewTitle);
            // Rows without a title view are skipped.
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }
}
