package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK: its settings. Loads answer on a later turn of
 * the main looper; they fill unless a test sets noFill.
 */
public class AdSettings {

    /** Set by tests alone: every Facebook load then fails with a no-fill error. */
    public static boolean noFill = false;

    /** Adds a test device; the stand-in serves every device alike. */
    public static void addTestDevice(String deviceHash) {
    }

    /** Runs the load's answer later on the main looper: loaded, or the no-fill error. */
    static void answerLoad(final Ad ad, final AdListener listener, final Runnable filled) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read when the posted answer runs, not at load time; the real SDK's fill comes
                // from its servers, and it has no such flag.
                if (noFill) {
                    if (listener != null) listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE));
                } else {
                    filled.run();
                    if (listener != null) listener.onAdLoaded(ad);
                }
            }
        });
    }
}
