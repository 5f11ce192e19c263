package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK: the native ads manager. A load makes count ads;
 * c() hands them out in turn.
 */
public class q implements a_2 {

    /** Listener: a() loaded, a(error) failed. */
    public interface a {
        void a();

        void a(c error);
    }

    private final String placementId;
    private final int count;
    private final List<n> ads = new ArrayList<n>();
    private int next = 0;
    private a listener;

    public q(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a() {
        e.answerLoad(this, new d() {
            @Override
            public void a(a_2 ad) {
                if (listener != null) listener.a();
            }

            @Override
            public void a(a_2 ad, c error) {
                if (listener != null) listener.a(error);
            }

            @Override
            public void b(a_2 ad) {
            }

            @Override
            public void c(a_2 ad) {
            }
        }, new Runnable() {
            @Override
            public void run() {
                ads.clear();
                next = 0;
                for (int i = 0; i < count; i++) {
                    ads.add(new n(placementId, i));
                }
            }
        });
    }

    public int b() {
        return ads.size();
    }

    public n c() {
        n ad = ads.get(next % ads.size());
        next++;
        return ad;
    }
}
