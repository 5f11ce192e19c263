package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: an ad, as the
 * listeners receive it.
 */
public interface Ad {
}
