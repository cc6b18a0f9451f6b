// Stand-in for the AppLovin SDK's interstitial dialog (the SDK is not served here).
package com.applovin.adview;

public interface AppLovinInterstitialAdDialog {
    void show();
}
