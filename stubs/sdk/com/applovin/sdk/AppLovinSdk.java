// Stand-in for the AppLovin SDK (not served here): one instance per SDK key; starting it logs.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    private static final Map<String, AppLovinSdk> instances = new HashMap<>();
    private final String sdkKey;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static void initializeSdk(Context context) {
        getInstance(context).initializeSdk();
    }

    public static AppLovinSdk getInstance(Context context) {
        return getInstance("", new AppLovinSdkSettings(context), context);
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        if (!instances.containsKey(sdkKey)) {
            instances.put(sdkKey, new AppLovinSdk(sdkKey));
        }
        return instances.get(sdkKey);
    }

    public void initializeSdk() {
        // Only logs, unlike AppLovin's initializeSdk, which starts the SDK.
        Log.d("AppLovinSdk", "AppLovin stand-in started for key '" + sdkKey + "'");
    }
}
