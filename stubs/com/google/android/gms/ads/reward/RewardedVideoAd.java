// Stand-in for Google Mobile Ads, which no registry here serves: a rewarded video ad.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
