package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: interstitial listener.
 */
public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
