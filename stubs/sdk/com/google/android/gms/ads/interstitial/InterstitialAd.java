// Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not served here). There is no ad
// server, so a load fails with "no fill" on the main thread; only a test's own call to
// setFilledForTest(true) makes loads succeed. show() logs under "Ads", and the person closes the
// ad at once (onAdDismissedFullScreenContent is posted).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static boolean filled = false;
    private FullScreenContentCallback callback;

    public static void setFilledForTest(boolean filledForTest) {
        filled = filledForTest;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        Log.d("Ads", "Interstitial requested for " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Loads fail unless a test has set filled; the SDK instead fetches an ad over the
                // network.
                if (filled) {
                    loadCallback.onAdLoaded(new InterstitialAd());
                } else {
                    loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill: no ad server"));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Log.d("Ads", "Interstitial shown");
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            // Dismissal is posted at once; with the SDK it comes only when the person closes the
            // ad.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdDismissedFullScreenContent();
                }
            });
        }
    }
}
