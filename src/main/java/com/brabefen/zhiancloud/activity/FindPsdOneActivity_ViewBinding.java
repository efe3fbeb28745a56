/*
 * Connects FindPsdOneActivity's annotated view fields to a layout: the constructor finds each view
 * by ID and casts it to the field's type, and unbind clears them again. One instance serves one
 * target, and a second unbind throws because the target reference is already cleared.
 */
package com.brabefen.zhiancloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class FindPsdOneActivity_ViewBinding implements Unbinder {
    private FindPsdOneActivity target;

    @UiThread
    public FindPsdOneActivity_ViewBinding(FindPsdOneActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the ID is missing or the view
        // has the wrong type.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleHeaderBar.class);
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
        target.tvVerify = Utils.findRequiredViewAsType(source, R.id.tv_verify, "field 'tvVerify'", TextView.class);
        target.etVerify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'etVerify'", EditText.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
        target.tvTipPhone = Utils.findRequiredViewAsType(source, R.id.tv_tip_phone, "field 'tvTipPhone'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FindPsdOneActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before the fields so the guard above catches repeated calls.
        this.target = null;

        target.title = null;
        target.etUsername = null;
        target.tvVerify = null;
        target.etVerify = null;
        target.btnNext = null;
        target.tvTipPhone = null;
    }
}
