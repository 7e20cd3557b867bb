// Stand-in for the Google Mobile Ads SDK: no ad is shown and no network is reached.
package com.google.android.gms.ads;

/** Told about an interstitial ad's life. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
