package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK: an interstitial. Showing reports shown, then
 * dismissed a second later on the main looper, and uses the load up.
 */
public class InterstitialAd implements Ad {

    /** How long a shown ad stays on screen before it is closed. */
    public static final long SHOW_MILLIS = 1000;

    private InterstitialAdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdSettings.answerLoad(this, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        final InterstitialAdListener shownListener = listener;
        if (shownListener != null) {
            shownListener.onInterstitialDisplayed(this);
            // The SDK reports dismissal only when the user closes the ad; here it is posted on a
            // timer, and no display or dismissal is reported when no listener is set.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    shownListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }, SHOW_MILLIS);
        }
        return true;
    }
}
