/*
 * Connects the five view fields of the teach-package row holder, including the download text view,
 * to views found by id in the row, and sets them back to null on unbind.
 */
package com.brabefen.zhiancloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;

public class ResourcesTeachPackageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ResourcesTeachPackageAdapter.MyViewHolder target;

  @UiThread
  public ResourcesTeachPackageAdapter$MyViewHolder_ViewBinding(
      ResourcesTeachPackageAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so the inflated layout must hold all five ids.
    target.file = Utils.findRequiredViewAsType(source, R.id.item_iv_file, "field 'file'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_tv_title, "field 'title'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.item_tv_file_size, "field 'fileSize'", TextView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.item_tv_download, "field 'download'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcesTeachPackageAdapter.MyViewHolder target = this.target;
    // Unbinding twice throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the holder's references to the row's views.
    target.file = null;
    target.title = null;
    target.fileSize = null;
    target.download = null;
    target.layout = null;
  }
}
