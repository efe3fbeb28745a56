/*
 * Fills the four view fields of ResourcesCommentsFragment by id from a root view and nulls them
 * again on unbind. No listeners are attached here, because the fragment wires the send button
 * itself in initView.
 */
package com.brabefen.zhiancloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.ClearEditText;

public class ResourcesCommentsFragment_ViewBinding implements Unbinder {
    private ResourcesCommentsFragment target;

    /**
     * Each lookup throws if its id is missing from source or the view is not of the requested
     * class.
     */
    @UiThread
    public ResourcesCommentsFragment_ViewBinding(ResourcesCommentsFragment target, View source) {
        this.target = target;

        target.commentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'commentNum'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'recyclerView'", RecyclerView.class);
        target.clearEditText = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'clearEditText'", ClearEditText.class);
        target.send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'send'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ResourcesCommentsFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commentNum = null;
        target.recyclerView = null;
        target.clearEditText = null;
        target.send = null;
    }
}
