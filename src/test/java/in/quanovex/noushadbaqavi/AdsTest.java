/*
 * Checks ad requests and showings by counting log lines under the Ads, AppLovinSdk and
 * interstitialAdRequest tags.
 */
package in.quanovex.noushadbaqavi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class AdsTest extends AppTest {
    /** How many log lines under tag start with text. */
    private static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(text)).count();
    }

    @Test
    public void bannersLoadOnListAndSearchScreens() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // One banner from MainActivity; the search screen adds a second, so counts accumulate
        // within the test.
        assertEquals(1, logged("Ads", "Banner load"));
        SearchTest.search("time");
        assertEquals(2, logged("Ads", "Banner load"));
    }

    @Test
    public void failedInterstitialIsRetriedThreeTimesThenHandedToAppLovin() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Interstitials fail by default, so the app retries; the wait ends when the AppLovin
        // fallback logs its request.
        waitFor(() -> logged("AppLovinSdk", "Interstitial requested") == 1);
        // First attempt plus three retries gives 4, matching the 4 lines under
        // interstitialAdRequest.
        assertEquals(4, logged("Ads", "Interstitial requested"));
        assertEquals(4, ShadowLog.getLogsForTag("interstitialAdRequest").size());
    }

    @Test
    public void loadedInterstitialIsShownOnceBeforeTheFirstVideo() {
        // Makes interstitial loads succeed; AppTest switches this back after each test.
        InterstitialAd.setFilledForTest(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(main);
        waitFor(() -> list.getChildCount() > 1);

        for (int row = 0; row < 2; row++) {
            list.getChildAt(row).findViewById(R.id.linearLayout).performClick();
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent play = shadowOf(main).getNextStartedActivity();
            assertEquals("vSpeech000" + (row + 1), new Gson().fromJson(play.getStringExtra("video"), Video.class).videoId);
            // Still 1 after the second tap: the loaded ad is shown only before the first video.
            assertEquals(1, logged("Ads", "Interstitial shown"));
        }
    }

    @Test
    public void playerRequestsAnInterstitialOnEveryThirdOpenAndShowsItOnBack() {
        InterstitialAd.setFilledForTest(true);
        // The static counter survives other tests that open the player, so it restarts at 0 here.
        AppConfig.INTERSTITIAL_POSITION = 0;
        Video video = new Video();
        video.videoId = "vSpeech0001";
        long[] requests = new long[4];
        PlayActivity[] opened = new PlayActivity[4];
        for (int open = 0; open < 4; open++) {
            opened[open] = PlayTest.play(video);
            // One looper pass so the open's ad request gets logged before counting.
            waitFor(() -> true);
            requests[open] = logged("Ads", "Interstitial requested");
        }
        // Only the first and fourth opens request: the count reads 1, 1, 1, 2 after each open.
        assertEquals("[1, 1, 1, 2]", Arrays.toString(requests));

        opened[0].onBackPressed();
        assertEquals(1, logged("Ads", "Interstitial shown"));
    }
}
