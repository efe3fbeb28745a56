/*
 * Connects ResourcesManageActivity to its layout: each bound field is looked up by id in the
 * source view, and taps on the delete text are routed to the activity's onClick. A missing view or
 * one of the wrong type makes the lookup throw IllegalStateException. unbind clears the fields and
 * the click listener and throws if it is called a second time.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourcesManageActivity_ViewBinding implements Unbinder {
  private ResourcesManageActivity target;

  /**
   * Kept so that unbind can detach the click listener it installed.
   */
  private View deleteView;

  @UiThread
  public ResourcesManageActivity_ViewBinding(final ResourcesManageActivity target, View source) {
    this.target = target;

    View view;
    target.titleHeaderBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleHeaderBar'", TitleHeaderBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.sp_layout, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    // One lookup serves both the delete field and its click handler.
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'delete' and method 'onClick'");
    target.delete = Utils.castView(view, R.id.tv_delete, "field 'delete'", TextView.class);
    deleteView = view;
    // ButterKnife's debouncing listener filters rapid repeated taps before they reach the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'selectAll'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind hits the check above instead of running
    // again.
    this.target = null;

    target.titleHeaderBar = null;
    target.recyclerView = null;
    target.swipeContainer = null;
    target.empty = null;
    target.rlBottom = null;
    target.delete = null;
    target.selectAll = null;

    // The listener holds a reference to the activity, so it is removed along with the fields.
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
