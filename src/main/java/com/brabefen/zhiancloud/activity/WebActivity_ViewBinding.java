/*
 * Binds a WebActivity's title bar, horizontal progress bar and web view from its layout, and
 * unbind releases them again; each lookup throws if its id is missing or has the wrong view type,
 * and a second unbind throws because target is already null.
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

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    // The titleBar field is filled from the id title, not from an id named after the field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleBar'", TitleHeaderBar.class);
    target.hProgress = Utils.findRequiredViewAsType(source, R.id.h_progress, "field 'hProgress'", ProgressBar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", BaseWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.hProgress = null;
    target.webview = null;
  }
}
