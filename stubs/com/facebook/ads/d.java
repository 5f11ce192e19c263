package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: ad listener. a(ad) loaded, a(ad, error)
 * failed, b(ad) clicked, c(ad) impression.
 */
public interface d {

    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);
}
