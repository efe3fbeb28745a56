/*
 * Binds the views of an inflated layout into the fields of a ResourcePackageFragment, and routes
 * its download and share views to the fragment's onClick. The constructor looks up each view in
 * source by id and fails at once when one is missing or of the wrong type. It keeps the two
 * clickable views so their listeners can be removed later. unbind must be called only once;
 * afterwards every bound field is null and neither clickable view holds a listener.
 */
package com.brabefen.zhiancloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.CircleImageView;

public class ResourcePackageFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared, so a second unbind throws.
   */
  private ResourcePackageFragment target;

  /**
   * Kept only so unbind can detach this view's click listener after the fragment's own field has
   * been nulled.
   */
  private View downloadView;

  private View shareView;

  @UiThread
  public ResourcePackageFragment_ViewBinding(final ResourcePackageFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws IllegalStateException naming the quoted field when the id is
    // absent from source, so a layout change fails here rather than later with a null.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_introduction, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'download' and method 'onClick'");
    target.download = Utils.castView(view, R.id.tv_download, "field 'download'", TextView.class);
    downloadView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // handled. It then forwards to the fragment's single onClick, which tells the views apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.downloadCount = Utils.findRequiredViewAsType(source, R.id.tv_download_count, "field 'downloadCount'", TextView.class);
    target.collectCount = Utils.findRequiredViewAsType(source, R.id.tv_collect_count, "field 'collectCount'", TextView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'authorName'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'head'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'share' and method 'onClick'");
    target.share = Utils.castView(view, R.id.tv_share, "field 'share'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'layout'", LinearLayout.class);
    target.line = Utils.findRequiredView(source, R.id.view_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourcePackageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.download = null;
    target.downloadCount = null;
    target.collectCount = null;
    target.authorName = null;
    target.head = null;
    target.share = null;
    target.title = null;
    target.layout = null;
    target.line = null;

    // Removing the listeners drops the views' references to the anonymous classes that capture the
    // fragment.
    downloadView.setOnClickListener(null);
    downloadView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
