/*
 * Connects the detail activity's annotated view fields to the views in its layout.
 * ButterKnife.bind(activity) builds this binder, and its constructor looks up each id under the
 * source view and casts it to the field's type. The lookup fails at once if a view is missing or
 * of another type. unbind nulls every field and the target.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.NoScrollViewPager;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.wang.avi.AVLoadingIndicatorView;

public class ResourcePackageDetailActivity_ViewBinding implements Unbinder {
  private ResourcePackageDetailActivity target;

  @UiThread
  public ResourcePackageDetailActivity_ViewBinding(ResourcePackageDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup names its field in the failure message. The id and class must agree with the
    // layout and with the field's declared type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleHeaderBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NoScrollViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", WebView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", RelativeLayout.class);
    target.surface = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surface'", SurfaceView.class);
    target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
    target.view_frame = Utils.findRequiredViewAsType(source, R.id.view_frame, "field 'view_frame'", RelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcePackageDetailActivity target = this.target;
    // A null target means unbind already ran, so repeating it throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.webView = null;
    target.play = null;
    target.surface = null;
    target.avi = null;
    target.view_frame = null;
    target.imageView = null;
  }
}
