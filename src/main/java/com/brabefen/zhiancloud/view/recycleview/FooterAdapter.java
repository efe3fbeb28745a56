package com.brabefen.zhiancloud.view.recycleview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * RecyclerView adapter whose rows come from dataList, followed by a footer row that shows
 * "加载中..." while more pages may come and "没有更多了" after the last one. The footer is shown
 * when the subclass enables it (isFooterEnabled) and setShowFooter has not turned it off.
 */
public abstract class FooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View type of the footer row; OnRecyclerItemClickListener ignores taps on it. */
    public static final int TYPE_FOOTER = Integer.MIN_VALUE;

    protected List<T> dataList;
    protected LayoutInflater layoutInflater;
    private Context context;
    private boolean hasMore = true;
    private boolean loading = false;
    private boolean showFooter = true;

    public FooterAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, so items the caller adds show after notifyDataSetChanged().
     */
    public void setData(List<T> dataList) {
        this.dataList = dataList;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Whether this list has a footer row at all.
     */
    public boolean isFooterEnabled() {
        return false;
    }

    public abstract int getItemType(int position);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    private boolean footerShown() {
        return isFooterEnabled() && showFooter;
    }

    private int dataCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemCount() {
        return dataCount() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return footerShown() && position == dataCount() ? TYPE_FOOTER : getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return onCreateItemViewHolder(parent, viewType);
        }
        TextView footer = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.parseColor("#999999"));
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != TYPE_FOOTER) {
            onBindItemViewHolder(holder, position);
            return;
        }
        ((TextView) holder.itemView).setText(loading || hasMore ? "加载中..." : "没有更多了");
    }
}
