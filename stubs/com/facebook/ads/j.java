package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: interstitial listener, with d(ad) shown and
 * e(ad) dismissed.
 */
public interface j extends d {

    void d(a_2 ad);

    void e(a_2 ad);
}
