package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK: an ad size.
 */
public class AdSize {

    /**
     * The height here is always 50 dp, while the real smart banner's height varies with the screen
     * height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
