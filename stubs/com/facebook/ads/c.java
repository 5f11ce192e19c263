package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: an ad error.
 */
public class c {

    /** Code of the error sent when the stand-in has no fill. */
    public static final int NO_FILL = 1001;

    private final int code;

    public c(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
