/*
 * Connects the eight view fields of a resource row holder to child views found by id in the row
 * view, and clears them again on unbind. The constructor does every lookup at once, so a row
 * layout that lacks one of these ids, or holds a view of another type under it, fails when the
 * holder is built rather than when a row is bound.
 */
package com.brabefen.zhiancloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;

public class ResourceNewShowAdapter$ActionViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this object fills. It is set to null on unbind, which is how a second
   * unbind is detected.
   */
  private ResourceNewShowAdapter.ActionViewHolder target;

  @UiThread
  public ResourceNewShowAdapter$ActionViewHolder_ViewBinding(ResourceNewShowAdapter.ActionViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view has this id or the view is not of the given class.
    // The quoted field name only appears in that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rating_bar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'rating_bar'", RatingBar.class);
    target.commentScore = Utils.findRequiredViewAsType(source, R.id.commentScore, "field 'commentScore'", TextView.class);
    target.contributor_name = Utils.findRequiredViewAsType(source, R.id.contributor_name, "field 'contributor_name'", TextView.class);
    target.contributor_time = Utils.findRequiredViewAsType(source, R.id.contributor_time, "field 'contributor_time'", TextView.class);
    target.comment_num = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'comment_num'", TextView.class);
    target.collect_num = Utils.findRequiredViewAsType(source, R.id.collect_num, "field 'collect_num'", TextView.class);
    target.iv_action = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'iv_action'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceNewShowAdapter.ActionViewHolder target = this.target;
    // A second unbind call lands here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the row's views be collected even while the holder object stays
    // reachable.
    target.tvTitle = null;
    target.rating_bar = null;
    target.commentScore = null;
    target.contributor_name = null;
    target.contributor_time = null;
    target.comment_num = null;
    target.collect_num = null;
    target.iv_action = null;
  }
}
