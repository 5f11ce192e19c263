package com.facebook.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK: a native ad with short texts made from its
 * unit id and index, and a plain icon.
 */
public class NativeAd implements Ad {

    private final String placementId;
    private final int index;

    NativeAd(String placementId, int index) {
        this.placementId = placementId;
        this.index = index;
    }

    /**
     * The title here is made from the index, while the real SDK returns the title served with the
     * ad.
     */
    public String getAdTitle() {
        return "Ad " + (index + 1);
    }

    public String getAdBody() {
        return "Sponsored: " + placementId + " #" + (index + 1);
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Drawable getAdIcon() {
        return new ColorDrawable(Color.rgb(255, 112 + 40 * (index % 3), 67));
    }

    public static void downloadAndDisplayImage(Drawable icon, ImageView view) {
        view.setImageDrawable(icon);
    }

    /** Registers the ad's views for clicks; the stand-in opens nothing. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
