package com.brabefen.zhiancloud.view.recycleview;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled down and can scroll no further.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
