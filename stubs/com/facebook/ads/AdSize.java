package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: a banner size.
 */
public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /**
     * Only the height is kept here; the SDK's size also carries a width.
     */
    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
