/*
 * Holds an optional item list for a list adapter; while no list is set it reports zero items and
 * returns null from getItem.
 */
package com.brabefen.zhiancloud.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Activity activity;
	protected List<T> items;

	protected LayoutInflater inflater;

	public BaseListAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		if (this.items == null) {
			return 0;
		}
		return this.items.size();
	}

	public Object getItem(int position) {
		if (this.items == null) {
			return null;
		}
		return this.items.get(position);
	}

	/**
	 * Stores the caller's list itself and asks the list to redraw, so later edits to that list
	 * show only after another notify call.
	 */
	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return position;
	}

}
