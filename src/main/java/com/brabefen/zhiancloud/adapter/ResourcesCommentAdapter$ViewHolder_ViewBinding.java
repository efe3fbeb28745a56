/*
 * Connects the five view fields of a comment row holder to child views by id: a circular avatar
 * and four text views. unbind nulls them again. Every lookup runs in the constructor, so a layout
 * missing an id, or holding a view of another type under it, fails at holder creation.
 */
package com.brabefen.zhiancloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.CircleImageView;

public class ResourcesCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so a second unbind call throws.
   */
  private ResourcesCommentAdapter.ViewHolder target;

  @UiThread
  public ResourcesCommentAdapter$ViewHolder_ViewBinding(ResourcesCommentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The avatar has to be a CircleImageView; any other view type under this id throws.
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.item_civ_head, "field 'circleImageView'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_tv_name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.item_tv_date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_tv_time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.item_tv_content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesCommentAdapter.ViewHolder target = this.target;
    // Thrown when unbind runs again after the bindings were cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the row's views be collected even if the holder is retained.
    target.circleImageView = null;
    target.name = null;
    target.date = null;
    target.time = null;
    target.content = null;
  }
}
