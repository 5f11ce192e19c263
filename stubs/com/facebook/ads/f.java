package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: a banner size.
 */
public class f {

    public static final f c = new f(50);

    final int heightDp;

    f(int heightDp) {
        this.heightDp = heightDp;
    }
}
