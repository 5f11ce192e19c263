package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: an ad error.
 */
public class AdError {

    /** Code of a failed connection. */
    public static final int NETWORK_ERROR_CODE = 1000;

    /** Code of the error sent when the stand-in has no fill. */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
