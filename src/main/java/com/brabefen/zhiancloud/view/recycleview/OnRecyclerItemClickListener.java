/*
 * Feeds the RecyclerView's touches into a GestureDetector and maps a tap or long press to the row
 * under the finger, calling the abstract callbacks with that row's ViewHolder. Both gestures go
 * through rowAt, which is where empty space and the footer are filtered out.
 */
package com.brabefen.zhiancloud.view.recycleview;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into onItemClick and onItemLongClick with
 * the row's ViewHolder. The footer row of a FooterAdapter is not a row: taps on it are ignored.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder vh = rowAt(e);
                if (vh != null) {
                    onItemClick(vh);
                }
                // A tap on empty space or on the footer still counts as handled but calls nothing.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder vh = rowAt(e);
                if (vh != null) {
                    onItemLongClick(vh);
                }
            }
        });
    }

    private RecyclerView.ViewHolder rowAt(MotionEvent e) {
        // The event's coordinates are in the RecyclerView's own space, as findChildViewUnder
        // expects; null means no row lies under the finger.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) return null;
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
        // Only a FooterAdapter footer row has the TYPE_FOOTER view type, so every other row is
        // returned.
        return vh.getItemViewType() == FooterAdapter.TYPE_FOOTER ? null : vh;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only watches the gesture; the rows still get their touches.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    /**
     * Disallow requests are ignored, since no state here depends on them.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);
}
