/*
 * Binds the title bar, pager and tab layout of the teaching package screen into the activity and
 * clears them on unbind. The fields it fills are the ones the activity uses once the details
 * arrive.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.NoScrollViewPager;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourceTeachPackageDetailActivity_ViewBinding implements Unbinder {
  private ResourceTeachPackageDetailActivity target;

  /**
   * Each view is looked up by id under source; findRequiredViewAsType throws if a view is missing
   * or of another type, so the layout must provide all three.
   */
  @UiThread
  public ResourceTeachPackageDetailActivity_ViewBinding(
      ResourceTeachPackageDetailActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleHeaderBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NoScrollViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
  }

  /**
   * Nulling the target first makes any second unbind throw, rather than clearing the fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResourceTeachPackageDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.viewPager = null;
    target.tabLayout = null;
  }
}
