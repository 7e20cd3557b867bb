// Stand-in for the Google Mobile Ads SDK: no ad is shown and no network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner that shows nothing; the request it loaded is kept as its tag. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the SDK's, this loadAd fetches no banner.
     */
    public void loadAd(AdRequest request) {
        setTag(request);
    }
}
