package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the looping pager, which no served build of recyclerviewpager holds: the served
 * RecyclerViewPager with the constructors that layout inflation needs.
 */
public class LoopRecyclerViewPager extends RecyclerViewPager {

    /**
     * Pages do not wrap around at either end here, unlike the real looping pager.
     */
    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
