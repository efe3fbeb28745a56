/*
 * Connects the four view fields of a downloadable resource row holder to child views looked up by
 * id, and nulls them on unbind. All lookups happen in the constructor, so a missing id or a
 * mismatched view type fails when the holder is built.
 */
package com.brabefen.zhiancloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;

public class ResourcesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which makes a repeated unbind throw.
   */
  private ResourcesAdapter.MyViewHolder target;

  @UiThread
  public ResourcesAdapter$MyViewHolder_ViewBinding(ResourcesAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // The layout id item_iv_file is stored in the field named file.
    target.file = Utils.findRequiredViewAsType(source, R.id.item_iv_file, "field 'file'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_tv_title, "field 'title'", TextView.class);
    target.itemSize = Utils.findRequiredViewAsType(source, R.id.item_size, "field 'itemSize'", TextView.class);
    target.itemDown = Utils.findRequiredViewAsType(source, R.id.item_down, "field 'itemDown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesAdapter.MyViewHolder target = this.target;
    // Thrown on a second unbind, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.file = null;
    target.title = null;
    target.itemSize = null;
    target.itemDown = null;
  }
}
