// Stand-in for the Google Mobile Ads SDK: no ad is shown and no network is reached.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;

/**
 * An ad that earns a reward. It is loaded one second after loadAd, as if it came from the
 * network, and expires an hour later: an expired ad fails to show. Showing uses it up.
 */
public class RewardedAd {

    private long loadedAt = -1;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() { public void run() {
                loadedAt = SystemClock.uptimeMillis();
                callback.onRewardedAdLoaded();
            }
        }, 1000);
    }

    public boolean isLoaded() {
        return loadedAt >= 0;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        boolean expired = SystemClock.uptimeMillis() - loadedAt > 60 * 60 * 1000;
        loadedAt = -1;
        if (expired) {
            callback.onRewardedAdFailedToShow(0);
            return;
        }
        // The SDK fires these while the user watches and closes the ad; this stub fires all three
        // at once inside show.
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem());
        callback.onRewardedAdClosed();
    }
}
