// Stand-in for the Google Mobile Ads SDK: no ad is shown and no network is reached.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public abstract void onRewardedAdOpened();

    public abstract void onRewardedAdClosed();

    public abstract void onUserEarnedReward(RewardItem item);

    public abstract void onRewardedAdFailedToShow(int errorCode);
}
