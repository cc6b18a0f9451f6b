// Stand-in for the AppLovin SDK's interstitial (the SDK is not served here). There is no ad server,
// so show() logs the request under "AppLovinSdk" as unfilled and nothing shows.
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            @Override
            public void show() {
                // The real AppLovin show() displays an ad; this one only logs.
                Log.d("AppLovinSdk", "Interstitial requested: no fill, no ad server");
            }
        };
    }
}
