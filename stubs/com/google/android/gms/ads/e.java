package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK: a banner view that shows a plain labelled bar once
 * loaded; c() destroys it.
 */
public class e extends TextView {

    private String adUnitId;
    private a_2 listener;

    public e(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(66, 133, 244));
        setTextColor(Color.WHITE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(d_2 size) {
        setHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        c_2.answerLoad(listener, new Runnable() {
            @Override
            public void run() {
                setText("AdMob banner: " + adUnitId);
            }
        });
    }

    public void c() {
        listener = null;
        setText("");
    }
}
