package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK: an ad request, built by c_2.a. Loads answer on a later
 * turn of the main looper; they fill unless a test sets noFill.
 */
public class c_2 {

    /** Set by tests alone: every AdMob load then fails with the no-fill code. */
    public static boolean noFill = false;

    public static final int ERROR_CODE_NO_FILL = 3;

    /** Request builder: b(device) adds a test device, a() builds. */
    public static class a {

        public a b(String testDevice) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }

    /** Answers a load later on the main looper: filled runs, then loaded, or the no-fill error. */
    static void answerLoad(final a_2 listener, final Runnable filled) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    if (listener != null) listener.a(ERROR_CODE_NO_FILL);
                } else {
                    filled.run();
                    if (listener != null) listener.b();
                }
            }
        });
    }
}
