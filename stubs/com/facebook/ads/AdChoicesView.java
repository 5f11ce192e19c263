package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK: the small ad-choices label of a native ad.
 */
public class AdChoicesView extends TextView {

    /**
     * The ad and expandable arguments are ignored here; the SDK's view uses the ad for its link.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
    }
}
