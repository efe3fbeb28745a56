/*
 * Connects the preview activity's four annotated view fields to the views with matching ids under
 * the source view, for ButterKnife.bind. Each lookup fails at once when the id is missing or the
 * view has another type. unbind nulls the fields and the target, and a repeated call throws.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourcePackagePreviewActivity_ViewBinding implements Unbinder {
  private ResourcePackagePreviewActivity target;

  @UiThread
  public ResourcePackagePreviewActivity_ViewBinding(ResourcePackagePreviewActivity target,
      View source) {
    this.target = target;

    target.titleHeaderBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleHeaderBar'", TitleHeaderBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", WebView.class);
    target.htmlProgress = Utils.findRequiredViewAsType(source, R.id.h_progress, "field 'htmlProgress'", ProgressBar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcePackagePreviewActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleHeaderBar = null;
    target.webView = null;
    target.htmlProgress = null;
    target.imageView = null;
  }
}
