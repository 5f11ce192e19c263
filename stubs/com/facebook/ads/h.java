package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK: an interstitial. Showing reports shown, then
 * dismissed a second later on the main looper, and uses the load up.
 */
public class h implements a_2 {

    /** How long a shown ad stays on screen before it is closed. */
    public static final long SHOW_MILLIS = 1000;

    private j listener;
    private boolean loaded = false;

    public h(Context context, String placementId) {
    }

    public void a(j listener) {
        this.listener = listener;
    }

    public void a() {
        e.answerLoad(this, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean b() {
        return loaded;
    }

    public boolean c() {
        if (!loaded) return false;
        loaded = false;
        final j shownListener = listener;
        if (shownListener != null) {
            shownListener.d(this);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    shownListener.e(h.this);
                }
            }, SHOW_MILLIS);
        }
        return true;
    }
}
