/*
 * Binds the activity's ten view fields to their views by id and clears them again on unbind. The
 * constructor looks up each view in the source layout and assigns it to the activity. unbind drops
 * the target and nulls every field, and a second unbind throws.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourceFileDetailActivity_ViewBinding implements Unbinder {
    private ResourceFileDetailActivity target;

    @UiThread
    public ResourceFileDetailActivity_ViewBinding(ResourceFileDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, so
        // each id here must exist in the activity's layout; the quoted field name only feeds that
        // error message.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleHeaderBar.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
        target.file = Utils.findRequiredViewAsType(source, R.id.iv_file, "field 'file'", ImageView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        target.layoutFile = Utils.findRequiredViewAsType(source, R.id.layout_file, "field 'layoutFile'", LinearLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", WebView.class);
        target.layoutDown = Utils.findRequiredViewAsType(source, R.id.layout_down, "field 'layoutDown'", LinearLayout.class);
        target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", LinearLayout.class);
        target.layoutPing = Utils.findRequiredViewAsType(source, R.id.layout_ping, "field 'layoutPing'", LinearLayout.class);
        target.layoutBelow = Utils.findRequiredViewAsType(source, R.id.layout_below, "field 'layoutBelow'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before nulling the fields makes a repeat call hit the null check and
        // throw IllegalStateException instead of running twice.
        ResourceFileDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.iv = null;
        target.file = null;
        target.ivPlay = null;
        target.layoutFile = null;
        target.webView = null;
        target.layoutDown = null;
        target.layoutShare = null;
        target.layoutPing = null;
        target.layoutBelow = null;
    }
}
