// Stand-in for Google Mobile Ads' banner AdView (the SDK is not served here): a plain view. There
// is no ad server here, so each load is logged under the tag "Ads" as failed and nothing shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only logs; the SDK's loadAd requests a banner and shows it.
        Log.d("Ads", "Banner load failed: no ad server");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
