/*
 * Binds the title bar, web view and progress bar of the assignment screen into the activity and
 * clears them on unbind. The constructor looks the views up in the inflated layout, and unbind
 * resets the fields to null.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourceWorkDetailActivity_ViewBinding implements Unbinder {
  private ResourceWorkDetailActivity target;

  /**
   * Each id must exist under source with the expected type, otherwise findRequiredViewAsType
   * throws and the binding fails.
   */
  @UiThread
  public ResourceWorkDetailActivity_ViewBinding(ResourceWorkDetailActivity target, View source) {
    this.target = target;

    target.titleHeaderBar = Utils.findRequiredViewAsType(source, R.id.title_head_bar, "field 'titleHeaderBar'", TitleHeaderBar.class);
    target.webView_content = Utils.findRequiredViewAsType(source, R.id.webView_content, "field 'webView_content'", WebView.class);
    target.htmlProgress = Utils.findRequiredViewAsType(source, R.id.h_progress, "field 'htmlProgress'", ProgressBar.class);
  }

  /**
   * The target is cleared before the fields, so calling unbind twice throws on the second call.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResourceWorkDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleHeaderBar = null;
    target.webView_content = null;
    target.htmlProgress = null;
  }
}
