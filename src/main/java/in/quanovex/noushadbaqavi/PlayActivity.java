/*
 * Plays one video in an embedded YouTube player and lists the other saved videos below it.
 * onCreate decodes the Video passed as JSON in the "video" extra into the static field video,
 * starts player initialisation, shows the title and fills the list through getList, which drops
 * the playing video. The player callbacks load video.videoId once ready or offer a recovery
 * dialog, whose result re-runs initialisation. A counter in AppConfig shared across openings
 * decides whether this opening loads an interstitial ad, which onBackPressed shows if one has
 * arrived.
 */
package in.quanovex.noushadbaqavi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PlayActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private VideoAdapter2 videoAdapter;
    private YouTubePlayerView youTubeView;
    private InterstitialAd interstitialAd;
    private final static int RECOVERY_DIALOG_REQUEST = 1;
    public ArrayList<Video> list = new ArrayList<>();
    public static Video video;
    private TextView textViewTitle;
    /**
     * Cleared in onDestroy so a failure callback arriving after the screen is gone starts no
     * further load; requestCountForInterstitialAd counts this instance's retries.
     */
    private Boolean canRequestInterstitialAd = true;
    private int requestCountForInterstitialAd = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        try {
            video = new Gson().fromJson(getIntent().getStringExtra("video"), Video.class);
        } catch (Exception e) {
            onBackPressed();
        }

        textViewTitle = findViewById(R.id.textViewTitle);
        recyclerView = findViewById(R.id.recyclerView);
        youTubeView = findViewById(R.id.youtubeView);
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The title may carry HTML entities or tags; the flagged overload exists from API 24,
            // so older releases use the one-argument form.
            textViewTitle.setText(Html.fromHtml(video.title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textViewTitle.setText(Html.fromHtml(video.title));
        }
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        list = new ArrayList<>();
        videoAdapter = new VideoAdapter2(this, list);
        recyclerView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
        getList();

        // The counter outlives this activity: starting from 0 it goes 1 (load an ad), 2 (nothing),
        // 3 (reset to 0, no ad), so an ad is loaded on every third opening. A failed load resets
        // it to 0, so the next opening counts as the first again.
        AppConfig.INTERSTITIAL_POSITION++;
        if (AppConfig.INTERSTITIAL_POSITION == 1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.admob_interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    PlayActivity.this.interstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Retries reuse this same callback, so each further failure returns here;
                    // requestCountForInterstitialAd goes 1, 2, 3 over three retries, and on the
                    // fourth failure CustomBidding.showInterstitialAd is called instead.
                    interstitialAd = null;
                    AppConfig.INTERSTITIAL_POSITION = 0;
                    Log.d("interstitialAdRequest", loadAdError.getMessage());
                    if (canRequestInterstitialAd) {
                        if (requestCountForInterstitialAd < 3) {
                            InterstitialAd.load(PlayActivity.this, getString(R.string.admob_interstitial_ad_unit_id), new AdRequest.Builder().build(), this);
                            requestCountForInterstitialAd++;
                        } else {
                            CustomBidding.showInterstitialAd(PlayActivity.this);
                        }
                    }
                }
            });
        } else if (AppConfig.INTERSTITIAL_POSITION >= 3) {
            AppConfig.INTERSTITIAL_POSITION = 0;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors get the library's dialog, whose outcome comes back through
        // onActivityResult under RECOVERY_DIALOG_REQUEST.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own state, so the video is loaded only on a fresh
        // initialisation.
        if (!wasRestored) {
            player.loadVideo(video.videoId);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            try {
                // Initialisation is retried once the recovery dialog returns, whatever its result
                // code, and any exception is ignored.
                getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
            } catch (Exception e) {
            }
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtubeView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        try {
            // A loaded ad is shown over the screen; either way super.onBackPressed then runs and
            // closes the activity.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
        super.onBackPressed();
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        canRequestInterstitialAd = false;
        super.onDestroy();
    }

    /**
     * Reads the saved list under the key "list", removes the first entry with the playing video's
     * ID, and installs a new adapter only when something remains; an empty result leaves the empty
     * adapter set in onCreate.
     */
    private void getList() {
        list = new DataProcessor(this).getVideoList("list");
        for (int n = 0; n < list.size(); n++) {
            if (list.get(n).videoId.equals(video.videoId)) {
                list.remove(n);
                break;
            }
        }
        if (list.size() > 0) {
            recyclerView.setAdapter(new VideoAdapter2(this, list));
            videoAdapter.notifyDataSetChanged();
        }
    }
}
