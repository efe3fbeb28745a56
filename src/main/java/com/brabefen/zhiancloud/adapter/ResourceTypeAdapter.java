package com.brabefen.zhiancloud.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.ResourceType;

/**
 * Single-choice list of resource types; the checked one is drawn in the highlight colour.
 */
public class ResourceTypeAdapter extends BaseListAdapter<ResourceType> {

	private ResourceType selectedType;

	public ResourceTypeAdapter(Activity activity) {
		super(activity);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = inflater.inflate(R.layout.item_three_view_first, parent, false);

		TextView tv_name = view.findViewById(R.id.tv_name);
		ResourceType item = items.get(position);

		int backgroundColor = activity.getResources().getColor(R.color.white);
		int textColor = activity.getResources().getColor(R.color.text_black);
		int checkedTextColor = activity.getResources().getColor(R.color.statusbar_bg);

		// Both branches set a colour, so the text always matches the item's current flag.
		if (item.isCheck()) {
			tv_name.setTextColor(checkedTextColor);
		} else {
			tv_name.setTextColor(textColor);
		}
		tv_name.setBackgroundColor(backgroundColor);

		tv_name.setText(item.getName());

		return view;
	}

	/**
	 * position is an index into items and must be in range. Only the entry chosen here before is
	 * unchecked, so flags set any other way stay on.
	 */
	public void selectType(int position) {

		if (selectedType != null) {
			selectedType.setCheck(false);
		}

		selectedType = items.get(position);
		selectedType.setCheck(true);

		notifyDataSetChanged();

	}
}
