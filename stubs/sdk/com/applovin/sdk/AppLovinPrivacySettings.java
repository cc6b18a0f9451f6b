// Stand-in for the AppLovin SDK's privacy settings (the SDK is not served here): with no ad server,
// there is nothing that the consent would change.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    /**
     * Stores nothing, unlike AppLovin's, which records the consent for the SDK to use.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
