// Stand-in for Google Mobile Ads' MobileAds (the SDK is not served here): there is nothing to start.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        // Only logs, unlike the SDK's, which initializes Mobile Ads.
        Log.d("Ads", "Mobile Ads stand-in started");
    }
}
