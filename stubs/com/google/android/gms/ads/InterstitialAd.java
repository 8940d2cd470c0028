// Stand-in for the Google Mobile Ads SDK, which no registry serves: a full-screen ad that
// "loads" at once without network and shows nothing. A loaded ad is shown once, then no longer
// loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No ad unit check; the real loadAd throws without one.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
