package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK: an interstitial. Showing reports opened, then closed
 * a second later on the main looper, and uses the load up.
 */
public class h {

    /** How long a shown ad stays on screen before it is closed. */
    public static final long SHOW_MILLIS = 1000;

    private a_2 listener;
    private boolean loaded = false;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        c_2.answerLoad(listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) return;
        loaded = false;
        final a_2 shownListener = listener;
        if (shownListener != null) {
            shownListener.a();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    shownListener.c();
                }
            }, SHOW_MILLIS);
        }
    }
}
