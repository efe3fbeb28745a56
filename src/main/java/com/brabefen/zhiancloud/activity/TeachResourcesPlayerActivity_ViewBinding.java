/*
 * Connects a TeachResourcesPlayerActivity to the views of its layout and later releases them. The
 * constructor looks up each view under the given source view by resource id and writes it straight
 * into the matching field of the activity, so those fields cannot be private. Unbind then clears
 * the stored target and nulls every field the constructor set. The constructor must run before the
 * activity uses any bound field, and unbind may run only once per instance.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TouchableSeekbar;
import com.wang.avi.AVLoadingIndicatorView;

public class TeachResourcesPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity; it becomes null after unbind, which is how a
   * second call is detected.
   */
  private TeachResourcesPlayerActivity target;

  /**
   * Must run on the UI thread, and source must contain the whole layout, since every lookup
   * searches only under it.
   */
  @UiThread
  public TeachResourcesPlayerActivity_ViewBinding(TeachResourcesPlayerActivity target,
      View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if the id is absent under source or the view is not of
    // the given class, and the quoted field text names the field in that error, so a layout
    // mismatch fails at bind time rather than later as a null field.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.surface = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surface'", SurfaceView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", RelativeLayout.class);
    target.startPlay = Utils.findRequiredViewAsType(source, R.id.start_play, "field 'startPlay'", ImageView.class);
    target.current = Utils.findRequiredViewAsType(source, R.id.current, "field 'current'", TextView.class);
    target.seek = Utils.findRequiredViewAsType(source, R.id.seek, "field 'seek'", TouchableSeekbar.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.fullScreen = Utils.findRequiredViewAsType(source, R.id.full_screen, "field 'fullScreen'", ImageView.class);
    target.controller = Utils.findRequiredViewAsType(source, R.id.controller, "field 'controller'", LinearLayout.class);
    target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
    target.viewFrame = Utils.findRequiredViewAsType(source, R.id.view_frame, "field 'viewFrame'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDownNum = Utils.findRequiredViewAsType(source, R.id.tv_down_num, "field 'tvDownNum'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.layoutBelow = Utils.findRequiredViewAsType(source, R.id.layout_below, "field 'layoutBelow'", LinearLayout.class);
    target.layoutDown = Utils.findRequiredViewAsType(source, R.id.layout_down, "field 'layoutDown'", LinearLayout.class);
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", LinearLayout.class);
    target.layoutPing = Utils.findRequiredViewAsType(source, R.id.layout_ping, "field 'layoutPing'", LinearLayout.class);
    // The field name and the id differ here: recyclerView is filled from rv_introduction.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_introduction, "field 'recyclerView'", RecyclerView.class);
    // status is fetched as a plain View with no cast, so a view of any type with this id satisfies
    // it, but the view is still required.
    target.status = Utils.findRequiredView(source, R.id.status, "field 'status'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachResourcesPlayerActivity target = this.target;
    // A second unbind fails here because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so from here on this binder holds no reference to the activity.
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so code that reads a bound
    // field after this call gets null.
    target.ivBack = null;
    target.surface = null;
    target.play = null;
    target.startPlay = null;
    target.current = null;
    target.seek = null;
    target.total = null;
    target.fullScreen = null;
    target.controller = null;
    target.avi = null;
    target.viewFrame = null;
    target.tvTitle = null;
    target.tvName = null;
    target.tvDownNum = null;
    target.tvScore = null;
    target.layoutBelow = null;
    target.layoutDown = null;
    target.layoutShare = null;
    target.layoutPing = null;
    target.recyclerView = null;
    target.status = null;
  }
}
