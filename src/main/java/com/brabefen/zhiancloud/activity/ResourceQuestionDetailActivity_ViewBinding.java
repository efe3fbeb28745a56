/*
 * Binds the three views of the question detail screen into the activity's fields and clears them
 * again. The constructor fills the fields from the inflated layout, and unbind resets them to
 * null.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.BaseWebView;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourceQuestionDetailActivity_ViewBinding implements Unbinder {
  private ResourceQuestionDetailActivity target;

  /**
   * Looks up each view by id under source and casts it; findRequiredViewAsType throws if a view is
   * absent or of another type, so the layout must contain all three ids.
   */
  @UiThread
  public ResourceQuestionDetailActivity_ViewBinding(ResourceQuestionDetailActivity target,
      View source) {
    this.target = target;

    target.titleHeaderBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleHeaderBar'", TitleHeaderBar.class);
    target.hProgress = Utils.findRequiredViewAsType(source, R.id.h_progress, "field 'hProgress'", ProgressBar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", BaseWebView.class);
  }

  /**
   * Clears the stored target before the fields, so a second unbind finds null and throws instead
   * of nulling the fields twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResourceQuestionDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleHeaderBar = null;
    target.hProgress = null;
    target.webview = null;
  }
}
