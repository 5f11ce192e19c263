package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK: a banner view that shows a plain labelled bar once
 * loaded.
 */
public class AdView extends TextView {

    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(66, 133, 244));
        setTextColor(Color.WHITE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize size) {
        setHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This only sets a text label, while the real view is a view group that fetches and shows a
     * served banner.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answerLoad(listener, new Runnable() {
            @Override
            public void run() {
                setText("AdMob banner: " + adUnitId);
            }
        });
    }

    public void destroy() {
        listener = null;
        setText("");
    }
}
