package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK: an ad request, built by AdRequest.Builder. Loads answer on a later
 * turn of the main looper; they fill unless a test sets noFill.
 */
public class AdRequest {

    /** Set by tests alone: every AdMob load then fails with the no-fill code. */
    public static boolean noFill = false;

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        /**
         * The device id is ignored here, while the real builder marks that device to get test ads.
         */
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Answers a load later on the main looper: filled runs, then loaded, or the no-fill error. */
    static void answerLoad(final AdListener listener, final Runnable filled) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                } else {
                    filled.run();
                    if (listener != null) listener.onAdLoaded();
                }
            }
        });
    }
}
