package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK: a banner view. It shows a plain labelled bar
 * once loaded.
 */
public class AdView extends TextView implements Ad {

    private final String placementId;
    private AdListener listener;
    private boolean stopped = false;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setHeight((int) (size.heightDp * context.getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(59, 89, 152));
        setTextColor(Color.WHITE);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Unlike the SDK, where disableAutoRefresh only stops automatic refreshes, here it also
        // makes every later loadAd do nothing.
        if (stopped) return;
        AdSettings.answerLoad(this, listener, new Runnable() {
            @Override
            public void run() {
                setText("Facebook banner: " + placementId);
            }
        });
    }

    public void disableAutoRefresh() {
        stopped = true;
    }

    public void destroy() {
        stopped = true;
        listener = null;
        setText("");
    }
}
