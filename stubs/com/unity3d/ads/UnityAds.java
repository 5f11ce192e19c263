package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Unity Ads SDK, which is not rebuilt here. Ready once initialized, unless a
 * test sets noFill; a show reports start, then finish a second later on the main looper.
 */
public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    /** Set by tests alone: Unity then never has an ad ready. */
    public static boolean noFill = false;

    /** How long a shown ad stays on screen before it is closed. */
    public static final long SHOW_MILLIS = 1000;

    private static final String PLACEMENT = "video";
    private static boolean initialized = false;
    private static IUnityAdsListener listener;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Only the listener is kept here, while the real SDK starts with the game id and is ready only
     * once an ad has been fetched.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityListener, boolean testMode) {
        listener = unityListener;
        initialized = true;
    }

    public static void setListener(IUnityAdsListener unityListener) {
        listener = unityListener;
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static boolean isReady() {
        return initialized && !noFill;
    }

    public static void show(Activity activity) {
        final IUnityAdsListener shownListener = listener;
        if (shownListener == null) return;
        shownListener.onUnityAdsStart(PLACEMENT);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                shownListener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
            }
        }, SHOW_MILLIS);
    }
}
