package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK: an interstitial. Showing reports opened, then closed
 * a second later on the main looper, and uses the load up.
 */
public class InterstitialAd {

    /** How long a shown ad stays on screen before it is closed. */
    public static final long SHOW_MILLIS = 1000;

    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored here, while the real interstitial needs one set before it can load.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerLoad(listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        final AdListener shownListener = listener;
        if (shownListener != null) {
            shownListener.onAdOpened();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    shownListener.onAdClosed();
                }
            }, SHOW_MILLIS);
        }
    }
}
