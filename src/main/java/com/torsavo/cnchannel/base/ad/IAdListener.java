/*
 * Interface through which the ad layer reports each stage of two kinds of ad: loaded, failed to
 * load, opening, closed, clicked and failed to show, each with a string argument, plus a reward
 * event that carries only a boolean.
 */
package com.torsavo.cnchannel.base.ad;

/**
 * 描述：广告事件回调，Interstitial 为全屏视频，RewardVideo 为激励视频
 */
public interface IAdListener {
    void IInterstitialOnAdLoaded(String arg);

    void IInterstitialOnAdFailedToLoad(String arg);

    void IInterstitialOnAdOpening(String arg);

    void IInterstitialOnAdClosed(String arg);

    void IInterstitialOnAdClick(String arg);

    void IInterstitialShowFailed(String arg);

    void IRewardVideoOnAdLoaded(String arg);

    void IRewardVideoOnAdFailedToLoad(String arg);

    void IRewardVideoOnAdOpening(String arg);

    void IRewardVideoOnAdClosed(String arg);

    void IRewardVideoOnAdRewarded(boolean isRewardAd);

    void IRewardVideoOnAdClick(String arg);

    void IRewardVideoShowFailed(String arg);
}
