/*
 * Fills the six view fields of a RecommendResourcesAdapter.ViewHolder from one inflated row and
 * can clear them again. ButterKnife.bind in the holder's constructor reaches this class, so it
 * runs once per inflated row. The holder drops the returned Unbinder, so the adapter never calls
 * unbind.
 */
package com.brabefen.zhiancloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;

public class RecommendResourcesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecommendResourcesAdapter.ViewHolder target;

  @UiThread
  public RecommendResourcesAdapter$ViewHolder_ViewBinding(
      RecommendResourcesAdapter.ViewHolder target, View source) {
    this.target = target;

    // imageView maps to item_iv and layout to layout_item; every lookup is required, so the row
    // layout must contain all six ids with these view types.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_iv, "field 'imageView'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_tv_course_name, "field 'name'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_tv_course_title, "field 'title'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.item_tv_comment_score, "field 'score'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendResourcesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.name = null;
    target.title = null;
    target.ratingBar = null;
    target.score = null;
    target.layout = null;
  }
}
