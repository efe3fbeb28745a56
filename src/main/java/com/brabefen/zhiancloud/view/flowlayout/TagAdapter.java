package com.brabefen.zhiancloud.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Builds one tag view per item of the caller's list. The list is kept by reference, so after the
 * caller changes it TagFlowLayout.onChanged() shows the new content.
 */
public abstract class TagAdapter<T> {
    private List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
