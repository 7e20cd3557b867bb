// Stand-in for the Google Mobile Ads SDK: no ad is shown and no network is reached.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing. */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
