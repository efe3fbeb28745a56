/*
 * Connects TeachResourcesNewShowActivity to its layout by looking up eleven fields by id in the
 * source view, with no click handlers attached. Each typed lookup throws IllegalStateException if
 * the view is missing or is not of the expected class. That is why empty must be a LinearLayout in
 * the layout and the four action and filter items must be ImgTextView. unbind sets all eleven
 * fields to null and throws if it is called a second time.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.ImgTextView;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class TeachResourcesNewShowActivity_ViewBinding implements Unbinder {
  private TeachResourcesNewShowActivity target;

  @UiThread
  public TeachResourcesNewShowActivity_ViewBinding(TeachResourcesNewShowActivity target,
      View source) {
    this.target = target;

    // The title bar is expected to be a TitleHeaderBar, the same custom view used on the downloads
    // screen.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TitleHeaderBar.class);
    target.itvAllAction = Utils.findRequiredViewAsType(source, R.id.itv_allAction, "field 'itvAllAction'", ImgTextView.class);
    target.itv_sort_type = Utils.findRequiredViewAsType(source, R.id.itv_sort_type, "field 'itv_sort_type'", ImgTextView.class);
    target.itvFilter = Utils.findRequiredViewAsType(source, R.id.itv_filter, "field 'itvFilter'", ImgTextView.class);
    target.itv_grad_section = Utils.findRequiredViewAsType(source, R.id.itv_grad_section, "field 'itv_grad_section'", ImgTextView.class);
    // The field llFilter is bound from the layout id ll_fliter.
    target.llFilter = Utils.findRequiredViewAsType(source, R.id.ll_fliter, "field 'llFilter'", LinearLayout.class);
    target.show_gradation = Utils.findRequiredViewAsType(source, R.id.show_gradation, "field 'show_gradation'", TextView.class);
    // view_divider is bound as a plain View, so no type check is made.
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.rlvAction = Utils.findRequiredViewAsType(source, R.id.rlv_action, "field 'rlvAction'", RecyclerView.class);
    // The swipe container and the recycler above are bound separately; how they are nested is set
    // by the layout.
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.srl_action, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachResourcesNewShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are released, so a repeated unbind hits the check
    // above.
    this.target = null;

    target.headerTitle = null;
    target.itvAllAction = null;
    target.itv_sort_type = null;
    target.itvFilter = null;
    target.itv_grad_section = null;
    target.llFilter = null;
    target.show_gradation = null;
    target.view_divider = null;
    target.rlvAction = null;
    target.swipeContainer = null;
    target.empty = null;
  }
}
