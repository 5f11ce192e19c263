package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK: an ad size.
 */
public class d_2 {

    public static final d_2 g = new d_2(50);

    final int heightDp;

    d_2(int heightDp) {
        this.heightDp = heightDp;
    }
}
