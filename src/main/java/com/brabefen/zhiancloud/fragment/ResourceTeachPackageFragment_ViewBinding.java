/*
 * Fills a ResourceTeachPackageFragment's view fields with views looked up by id under a root view,
 * and sends clicks on the download and share views to the fragment's one onClick(View) handler.
 * The constructor resolves and type-checks every view. It also keeps the two clickable views so
 * their listeners can be detached later. unbind must follow the constructor exactly once: it nulls
 * every field the constructor set, and a second call throws IllegalStateException.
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

public class ResourceTeachPackageFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as already cleared.
     */
    private ResourceTeachPackageFragment target;

    /**
     * Kept only so unbind can remove the click listener attached to it.
     */
    private View downloadView;
    private View shareView;

    /**
     * Each Utils.findRequiredViewAsType call throws, naming the quoted field, if the id is missing
     * from source or the view is of another class. The layout must therefore contain every id
     * below.
     */
    @UiThread
    public ResourceTeachPackageFragment_ViewBinding(final ResourceTeachPackageFragment target, View source) {
        this.target = target;

        target.rvDesign = Utils.findRequiredViewAsType(source, R.id.rv_design, "field 'rvDesign'", RecyclerView.class);
        target.rvCase = Utils.findRequiredViewAsType(source, R.id.rv_case, "field 'rvCase'", RecyclerView.class);
        target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'rvCourse'", RecyclerView.class);
        target.rvMateria = Utils.findRequiredViewAsType(source, R.id.rv_materia, "field 'rvMateria'", RecyclerView.class);
        target.rvQuestion = Utils.findRequiredViewAsType(source, R.id.rv_question, "field 'rvQuestion'", RecyclerView.class);
        target.rvExam = Utils.findRequiredViewAsType(source, R.id.rv_exam, "field 'rvExam'", RecyclerView.class);

        target.textView = Utils.findRequiredViewAsType(source, R.id.tv, "field 'textView'", TextView.class);


        // Lookup and cast are separate steps because the same View is both stored in the download
        // field and given a listener. The description string names both uses for error messages.
        View view = Utils.findRequiredView(source, R.id.tv_download, "field 'download' and method 'onClick'");
        target.download = Utils.castView(view, R.id.tv_download, "field 'download'", TextView.class);
        downloadView = view;
        // Download and share both call the same target.onClick, so the fragment has to tell them
        // apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });


        target.downloadCount = Utils.findRequiredViewAsType(source, R.id.tv_download_count, "field 'downloadCount'", TextView.class);
        target.collectCount = Utils.findRequiredViewAsType(source, R.id.tv_collect_count, "field 'collectCount'", TextView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'authorName'", TextView.class);

        target.head = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'head'", CircleImageView.class);

        // The local view variable is reused for the share view after download has been wired.
        view = Utils.findRequiredView(source, R.id.tv_share, "field 'share' and method 'onClick'");
        target.share = Utils.castView(view, R.id.tv_share, "field 'share'", TextView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);

        target.layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'layout'", LinearLayout.class);
        // Bound as a plain View, so no class check is made for line.
        target.line = Utils.findRequiredView(source, R.id.view_line, "field 'line'");

        target.tvDesign = Utils.findRequiredViewAsType(source, R.id.tv_design, "field 'tvDesign'", TextView.class);
        target.tvCase = Utils.findRequiredViewAsType(source, R.id.tv_case, "field 'tvCase'", TextView.class);
        target.tvCourse = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'tvCourse'", TextView.class);
        target.tvMateria = Utils.findRequiredViewAsType(source, R.id.tv_materia, "field 'tvMateria'", TextView.class);
        target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
        target.tvExam = Utils.findRequiredViewAsType(source, R.id.tv_exam, "field 'tvExam'", TextView.class);


    }

    /**
     * Reads and clears target first, so a repeated call finds null and throws instead of touching
     * the fragment again.
     */
    @Override
    @CallSuper
    public void unbind() {
        ResourceTeachPackageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvDesign = null;
        target.rvCase = null;
        target.rvCourse = null;
        target.rvMateria = null;
        target.rvQuestion = null;
        target.rvExam = null;
        target.textView = null;

        target.download = null;
        target.downloadCount = null;
        target.collectCount = null;
        target.authorName = null;
        target.head = null;
        target.share = null;
        target.title = null;
        target.layout = null;
        target.line = null;

        target.tvDesign = null;
        target.tvCase = null;
        target.tvCourse = null;
        target.tvMateria = null;
        target.tvQuestion = null;
        target.tvExam = null;

        // The constructor either set downloadView and shareView or threw, so they are non-null
        // here and their listeners can be removed before the references are dropped.
        downloadView.setOnClickListener(null);
        downloadView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
