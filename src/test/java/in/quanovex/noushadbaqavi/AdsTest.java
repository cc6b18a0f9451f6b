package in.quanovex.noushadbaqavi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        assertEquals(1, logged("Ads", "Banner load"));
        Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("query", "time"))
                .setup();
        assertEquals(2, logged("Ads", "Banner load"));
    }

    @Test
    public void failedInterstitialIsRetriedThreeTimesThenHandedToAppLovin() {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> logged("AppLovinSdk", "Interstitial requested") == 1);
        assertEquals(4, logged("Ads", "Interstitial requested"));
        assertEquals(4, ShadowLog.getLogsForTag("interstitialAdRequest").size());
    }

    @Test
    public void loadedInterstitialIsShownOnceBeforeTheFirstVideo() {
        InterstitialAd.setFilledForTest(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 1);

        for (int row = 0; row < 2; row++) {
            list.getChildAt(row).findViewById(R.id.linearLayout).performClick();
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent play = shadowOf(main).getNextStartedActivity();
            assertEquals("vSpeech000" + (row + 1), new Gson().fromJson(play.getStringExtra("video"), Video.class).videoId);
            assertEquals(1, logged("Ads", "Interstitial shown"));
        }
    }

    @Test
    public void playerRequestsAnInterstitialOnEveryThirdOpenAndShowsItOnBack() {
        InterstitialAd.setFilledForTest(true);
        AppConfig.INTERSTITIAL_POSITION = 0;
        Video video = new Video();
        video.videoId = "vSpeech0001";
        long[] requests = new long[4];
        PlayActivity first = PlayTest.play(video);
        for (int open = 0; open < 4; open++) {
            if (open > 0) {
                PlayTest.play(video);
            }
            waitFor(() -> true);
            requests[open] = logged("Ads", "Interstitial requested");
        }
        assertEquals("[1, 1, 1, 2]", Arrays.toString(requests));

        first.onBackPressed();
        assertEquals(1, logged("Ads", "Interstitial shown"));
    }
}
