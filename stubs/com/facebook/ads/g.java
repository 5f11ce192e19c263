package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK: a banner view. It shows a plain labelled bar
 * once loaded; c() stops its loads and b() destroys it.
 */
public class g extends TextView implements a_2 {

    private final String placementId;
    private d listener;
    private boolean stopped = false;

    public g(Context context, String placementId, f size) {
        super(context);
        this.placementId = placementId;
        setHeight((int) (size.heightDp * context.getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(59, 89, 152));
        setTextColor(Color.WHITE);
    }

    public void setAdListener(d listener) {
        this.listener = listener;
    }

    public void a() {
        if (stopped) return;
        e.answerLoad(this, listener, new Runnable() {
            @Override
            public void run() {
                setText("Facebook banner: " + placementId);
            }
        });
    }

    public void c() {
        stopped = true;
    }

    public void b() {
        stopped = true;
        listener = null;
        setText("");
    }
}
