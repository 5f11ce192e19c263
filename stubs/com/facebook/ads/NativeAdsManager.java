package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK: the native ads manager. A load makes count ads;
 * nextNativeAd() hands them out in turn.
 */
public class NativeAdsManager implements Ad {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    private int next = 0;
    private Listener listener;

    /**
     * The context is ignored here, while the real manager uses it to load its ads.
     */
    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        AdSettings.answerLoad(this, new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) listener.onAdsLoaded();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                if (listener != null) listener.onAdError(error);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }, new Runnable() {
            @Override
            public void run() {
                ads.clear();
                next = 0;
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeAd(placementId, i));
                }
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        NativeAd ad = ads.get(next % ads.size());
        next++;
        return ad;
    }
}
