/*
 * A horizontal adapter view that builds one child per adapter item on the first layout, then
 * places the children left to right, shifted by scrollOffset. A GestureDetector turns drags into
 * changes of scrollOffset, each followed by a new layout, and turns taps into item clicks found by
 * hit-testing the children. setAdapter clears the children so that the next layout rebuilds them.
 * No selection is kept.
 */
package com.VallaTor;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's items in one row, scrolled sideways by a drag. A tap on an item is reported
 * through performItemClick with that item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** How far the row is scrolled to the left, in pixels. */
    private int scrollOffset = 0;
    /** Width of the whole row of items. */
    private int rowWidth = 0;
    private GestureDetector gestureDetector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes onTouchEvent claim the ACTION_DOWN, which the view
                // needs in order to receive the moves and the up that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the offset grows. The
                // offset is clamped to 0..rowWidth - getWidth(): with a row of 900 and a view
                // width of 400 it stays within 0..500. When the row is narrower than the view, the
                // upper bound is negative and max keeps the offset at 0.
                scrollOffset = Math.max(0, Math.min(scrollOffset + (int) distanceX, rowWidth - getWidth()));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect bounds = new Rect();
                // Child index i equals the adapter position, because onLayout adds one child per
                // item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(bounds);
                    if (bounds.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /** The items are made anew from the adapter, and the row starts unscrolled. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        removeAllViewsInLayout();
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) return;
        // Children are made only when there are none, so later layouts reuse them; setAdapter
        // empties the view to force a rebuild. The true flag adds each child without requesting
        // another layout during this one.
        if (getChildCount() == 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
            }
        }
        int x = -scrollOffset;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured at its natural width and at most the view's height, and it
            // sits at the top edge.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // x ends at the right edge of the last child, and adding scrollOffset back gives the
        // unscrolled row width that onScroll's clamp uses.
        rowWidth = x + scrollOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
