/*
 * Binds RecommendResourcesFragment's view fields by id from the inflated layout and routes clicks
 * on both change-batch links to its onClick; unbind reverses all of it. The constructor needs the
 * already inflated layout as source. unbind may be called only once, since a second call throws.
 */
package com.brabefen.zhiancloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.MyGrideView;

public class RecommendResourcesFragment_ViewBinding implements Unbinder {
  private RecommendResourcesFragment target;

  /**
   * Kept so unbind can detach the click listeners after the fragment's own fields are cleared.
   */
  private View latestChangeBatchView;

  private View teachChangeBatchView;

  @UiThread
  public RecommendResourcesFragment_ViewBinding(final RecommendResourcesFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvLatestResources = Utils.findRequiredViewAsType(source, R.id.tv_latest_resources, "field 'tvLatestResources'", TextView.class);
    target.gridViewLatest = Utils.findRequiredViewAsType(source, R.id.gv_latest, "field 'gridViewLatest'", MyGrideView.class);
    // One lookup serves both the field and the click listener; findRequiredView throws if the id
    // is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_latest_change_batch, "field 'tvLatestChangeBatch' and method 'onClick'");
    target.tvLatestChangeBatch = Utils.castView(view, R.id.tv_latest_change_batch, "field 'tvLatestChangeBatch'", TextView.class);
    latestChangeBatchView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.tvTeachRelate = Utils.findRequiredViewAsType(source, R.id.tv_teach_relate, "field 'tvTeachRelate'", TextView.class);
    target.gridViewTeach = Utils.findRequiredViewAsType(source, R.id.gv_teach, "field 'gridViewTeach'", MyGrideView.class);
    view = Utils.findRequiredView(source, R.id.tv_teach_change_batch, "field 'tvTeachChangeBatch' and method 'onClick'");
    target.tvTeachChangeBatch = Utils.castView(view, R.id.tv_teach_change_batch, "field 'tvTeachChangeBatch'", TextView.class);
    teachChangeBatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // classify gets no listener here; the fragment sets its click handler itself in initData.
    target.classify = Utils.findRequiredViewAsType(source, R.id.iv_classify, "field 'classify'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendResourcesFragment target = this.target;
    // A null target means the bindings were already cleared, so a second unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLatestResources = null;
    target.gridViewLatest = null;
    target.tvLatestChangeBatch = null;
    target.viewLine = null;
    target.tvTeachRelate = null;
    target.gridViewTeach = null;
    target.tvTeachChangeBatch = null;
    target.classify = null;

    // The listeners are removed so the views no longer reach the fragment through target.
    latestChangeBatchView.setOnClickListener(null);
    latestChangeBatchView = null;
    teachChangeBatchView.setOnClickListener(null);
    teachChangeBatchView = null;
  }
}
