/*
 * Opened from a notification tap: it initialises the ad and analytics SDKs, reads the video ID and
 * title extras, and after a two-second countdown starts MainActivity and then PlayActivity with
 * the video serialised as JSON, finishing itself.
 */
package in.quanovex.noushadbaqavi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

public class NotifyActivity extends Activity {
    String VIDEO_CODE = "";
    String VIDEO_TITLE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        AudienceNetworkAds.initialize(this);
        AppLovinSdk.initializeSdk(this);
        AppLovinPrivacySettings.setHasUserConsent(true, this);
        final AppLovinSdk sdk = AppLovinSdk.getInstance(getString(R.string.applovin_sdk_key), new AppLovinSdkSettings(this), this);
        sdk.initializeSdk();
        MobileAds.initialize(this);
        FirebaseAnalytics.getInstance(this);
        try {
            VIDEO_CODE = getIntent().getStringExtra("VIDEO_ID");
            VIDEO_TITLE = getIntent().getStringExtra("TITLE");
        } catch (Exception e) {
            finish();
        }
        // Only onFinish acts, two seconds after start; MainActivity is started first so
        // PlayActivity opens above it and leaving playback returns to the main screen.
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(mainIntent);
                Intent playIntent = new Intent(getBaseContext(), PlayActivity.class);
                // PlayActivity decodes the "video" extra back into a Video with Gson, so only
                // videoId and title need filling here.
                Video video = new Video();
                video.videoId = VIDEO_CODE;
                video.title = VIDEO_TITLE;
                playIntent.putExtra("video", new Gson().toJson(video));
                startActivity(playIntent);
                finish();
            }
        }.start();
    }
}
