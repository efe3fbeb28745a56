package com.brabefen.zhiancloud.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout whose tags come from a TagAdapter. A tap is passed to the OnTagClickListener and
 * then makes the tapped tag the selection (the callers' tags are single-choice and draw their
 * check marks from their own models). onChanged() rebuilds the tags from the adapter and clears the
 * selection.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private final Set<Integer> selectedList = new HashSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        onChanged();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Positions of the selected tags.
     */
    public Set<Integer> getSelectedList() {
        return selectedList;
    }

    /**
     * Re-creates the tag views from the adapter's current data.
     */
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        selectedList.clear();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener usually calls onChanged(), which clears the selection, so the tapped
                    // position is recorded after it.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                    selectedList.clear();
                    selectedList.add(position);
                }
            });
            addView(tag);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
