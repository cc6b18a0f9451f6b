/*
 * Builds an AppLovin interstitial dialog from the activity's SDK instance and shows it
 * immediately, with no separate preload step.
 */
package in.quanovex.noushadbaqavi;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

/**
 * Fallback interstitial from AppLovin, for when the AdMob interstitial could not be loaded.
 */
public class CustomBidding {
    public static void showInterstitialAd(Activity activity) {
        AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity).show();
    }
}
