/*
 * Links FindPsdTwoActivity's three view fields to views under a source view, and clears them again
 * in unbind. The constructor looks up each id with findRequiredViewAsType, which fails with the
 * quoted field name in its message when the view is missing or has another type. unbind can run
 * only once: it sets target to null before clearing the fields, so a second call finds null and
 * throws IllegalStateException.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class FindPsdTwoActivity_ViewBinding implements Unbinder {
    private FindPsdTwoActivity target;

    @UiThread
    public FindPsdTwoActivity_ViewBinding(FindPsdTwoActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleHeaderBar.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FindPsdTwoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.etPassword = null;
        target.btnSubmit = null;
    }
}
