package com.brabefen.zhiancloud.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.ResourceType;

/**
 * Single-choice list of resource types; the checked one is drawn in the highlight colour.
 */
public class ResourceTypeAdapter extends BaseListAdapter<ResourceType> {

	private LayoutInflater inflater2;
	private ResourceType selectedType;

	public ResourceTypeAdapter(Activity activity) {
		super(activity);
		inflater2 = LayoutInflater.from(activity);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = inflater2.inflate(R.layout.item_three_view_first, parent, false);

		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		ResourceType item = items.get(position);

		int mColor = activity.getResources().getColor(R.color.white);
		int mColor2 = activity.getResources().getColor(R.color.text_black);
		int mColor3 = activity.getResources().getColor(R.color.statusbar_bg);

		// Both branches set a colour, so the text always matches the item's current flag.
		if (item.isCheck()) {
			tv_name.setTextColor(mColor3);
		} else {
			tv_name.setTextColor(mColor2);
		}
		tv_name.setBackgroundColor(mColor);

		tv_name.setText(item.getName());

		return view;
	}

	/**
	 * type is an index into items and must be in range. Only the entry chosen here before is
	 * unchecked, so flags set any other way stay on.
	 */
	public void selectType(int type) {

		if (selectedType != null) {
			selectedType.setCheck(false);
		}

		selectedType = items.get(type);
		selectedType.setCheck(true);

		notifyDataSetChanged();

	}
}
