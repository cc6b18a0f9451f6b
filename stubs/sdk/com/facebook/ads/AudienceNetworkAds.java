// Stand-in for Facebook Audience Network (not served here): there is nothing to start.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        // Only logs, unlike Audience Network's, which starts the SDK.
        Log.d("AudienceNetworkAds", "Audience Network stand-in started");
    }
}
