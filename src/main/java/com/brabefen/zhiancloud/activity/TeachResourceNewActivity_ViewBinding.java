/*
 * Connects TeachResourceNewActivity to its layout by looking up each of its five bound fields by
 * id in the source view. A view that is missing or of the wrong type makes the lookup throw
 * IllegalStateException. unbind sets those fields to null and throws if it is called twice. No
 * click listeners are set here.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;

public class TeachResourceNewActivity_ViewBinding implements Unbinder {
  private TeachResourceNewActivity target;

  @UiThread
  public TeachResourceNewActivity_ViewBinding(TeachResourceNewActivity target, View source) {
    this.target = target;

    // status is bound as a plain View, so no type check is made.
    target.status = Utils.findRequiredView(source, R.id.status, "field 'status'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rbRecommendResources = Utils.findRequiredViewAsType(source, R.id.rb_recommend_resources, "field 'rbRecommendResources'", RadioButton.class);
    target.rgResources = Utils.findRequiredViewAsType(source, R.id.rg_resources, "field 'rgResources'", RadioGroup.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachResourceNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.status = null;
    target.ivBack = null;
    target.rbRecommendResources = null;
    target.rgResources = null;
    target.frame = null;
  }
}
