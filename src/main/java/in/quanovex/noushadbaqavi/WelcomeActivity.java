/*
 * Splash screen that initializes the ad and analytics libraries and makes sure the local SQLite
 * database has a notification table. After two seconds it opens MainActivity and finishes itself.
 */
package in.quanovex.noushadbaqavi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        AudienceNetworkAds.initialize(this);
        AppLovinSdk.initializeSdk(this);
        AppLovinPrivacySettings.setHasUserConsent(true, this);
        AppLovinSdk.getInstance(getString(R.string.applovin_sdk_key), new AppLovinSdkSettings(this), this).initializeSdk();
        MobileAds.initialize(this);
        FirebaseAnalytics.getInstance(this);
        // MODE_PRIVATE keeps the database file to this app. Because of IF NOT EXISTS, later
        // launches leave the existing table and its rows untouched, and the handle is closed at
        // once since only the schema is needed here.
        SQLiteDatabase sqLiteDatabase = openOrCreateDatabase(
                "IN_ISLAMIC_SPEECH_61", Context.MODE_PRIVATE, null);
        try {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS notification"
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "notification_id TEXT)");
        } catch (Exception exception) {
        }
        sqLiteDatabase.close();
        // Runs 2000 ms in total with unused 1000 ms ticks. finish() in onFinish removes the splash
        // from the back stack.
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
                // not in use
            }

            public void onFinish() {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }.start();
    }

}
