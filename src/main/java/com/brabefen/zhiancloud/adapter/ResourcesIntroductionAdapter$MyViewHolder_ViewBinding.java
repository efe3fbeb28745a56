/*
 * Connects the six view fields of the introduction adapter's row holder to views found by id in
 * the row, and sets them back to null on unbind.
 */
package com.brabefen.zhiancloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;

public class ResourcesIntroductionAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ResourcesIntroductionAdapter.MyViewHolder target;

  @UiThread
  public ResourcesIntroductionAdapter$MyViewHolder_ViewBinding(
      ResourcesIntroductionAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so the row layout must contain all six views with the expected classes.
    target.select = Utils.findRequiredViewAsType(source, R.id.item_iv_select, "field 'select'", ImageView.class);
    target.file = Utils.findRequiredViewAsType(source, R.id.item_iv_file, "field 'file'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_tv_title, "field 'title'", TextView.class);
    target.contributor_name = Utils.findRequiredViewAsType(source, R.id.item_tv_contributor_name, "field 'contributor_name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_tv_date, "field 'date'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesIntroductionAdapter.MyViewHolder target = this.target;
    // A second unbind throws here, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the holder's references to the row's views once the binding is
    // released.
    target.select = null;
    target.file = null;
    target.title = null;
    target.contributor_name = null;
    target.date = null;
    target.layout = null;
  }
}
