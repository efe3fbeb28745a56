/*
 * Shows two grids of four resources each for the stored user: the latest ones, and the
 * teaching-related ones (filter teaching=1), both newest first. Each grid has its own page
 * counter. A change-batch click advances the counter and reloads that grid. The success callback
 * replaces the grid's list and wraps the counter at the last page, and the failure callback steps
 * it back. The section controls stay hidden until the latest grid first loads successfully.
 */
package com.brabefen.zhiancloud.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.activity.BaseActivity;
import com.brabefen.zhiancloud.activity.TeachResourcesNewShowActivity;
import com.brabefen.zhiancloud.adapter.RecommendResourcesAdapter;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.view.MyGrideView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendResourcesFragment extends BaseFragment {

    @BindView(R.id.tv_latest_resources)
    TextView tvLatestResources;
    @BindView(R.id.gv_latest)
    MyGrideView gridViewLatest;
    @BindView(R.id.tv_latest_change_batch)
    TextView tvLatestChangeBatch;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_teach_relate)
    TextView tvTeachRelate;
    @BindView(R.id.gv_teach)
    MyGrideView gridViewTeach;
    @BindView(R.id.tv_teach_change_batch)
    TextView tvTeachChangeBatch;
    @BindView(R.id.iv_classify)
    ImageView classify;
    /**
     * Host activity, cast in onAttach; the host must be a BaseActivity or the cast throws.
     */
    private BaseActivity activity;
    private RecommendResourcesAdapter latestAdapter;
    private RecommendResourcesAdapter teachAdapter;
    private String userId;
    /**
     * Page numbers sent to searchResources, starting at 1. Each may be 0 right after a wrap, and
     * the next click raises it back to 1.
     */
    private int latestPage = 1;
    private int teachPage = 1;
    /**
     * Passed to the adapters in initData; afterwards they are only cleared and refilled in place,
     * never reassigned, each time followed by notifyDataSetChanged.
     */
    private List<MobileResourceInfoModel> latestResources = new ArrayList<>();
    private List<MobileResourceInfoModel> teachResources = new ArrayList<>();


    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (BaseActivity) context;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_recommend_resources, null);
        ButterKnife.bind(this, view);
        // Hides the change-batch links, the teaching header, the classify icon and the divider
        // before any data arrives; only a successful latest load shows them again.
        setSectionsVisible(false);
        initData();
        return view;
    }

    /**
     * 初始化常用资源和教学关联布局
     */
    private void initData() {
        // Read once here; both load methods build their filter from it.
        userId = CustomApplication.getInstance().getStorage().get("userId", "");
        latestAdapter = new RecommendResourcesAdapter(activity, latestResources);
        teachAdapter = new RecommendResourcesAdapter(activity, teachResources);
        gridViewLatest.setAdapter(latestAdapter);
        gridViewTeach.setAdapter(teachAdapter);

        //分类跳转
        classify.setOnClickListener(new View.OnClickListener() {
            // Opens the classification activity with the left-push transition from BaseFragment.
            @Override public void onClick(View v) {
                startActivityWithAnimation(TeachResourcesNewShowActivity.class);
            }
        });

        // Both requests start at once and finish independently; neither waits for the other.
        loadLatestResources(latestPage);
        loadTeachResources(teachPage);
    }

    /* 加载最新常用资源 */
    private void loadLatestResources(final int page) {
        // Page size 4, sorted by createTime descending; the filter names only the user.
        String filters = "userId=" + userId;
        Call<BaseModel<SimplePageModel>> call =
            RetrofitClients.createLegacyGatewayService(activity)
                .searchResources(page, 4, filters,
                    "createTime=desc");
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, true, "") {
            @Override public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response == null || response.body() == null || response.body().data == null) {
                    return;
                }
                SimplePageModel model = response.body().data;
                if (latestResources.size() > 0) {
                    latestResources.clear();
                }
                // Wraps at the last page: if the response reports number 3 of 3 total pages, the
                // counter becomes 0 and the next click asks for page 1 again.
                if (model.getTotalPages() == model.getNumber()) {
                    latestPage = 0;
                }
                latestResources.addAll(model.getAaData());
                latestAdapter.notifyDataSetChanged();
                // Only this grid's success reveals the shared controls, so a teaching load alone
                // never shows them.
                setSectionsVisible(true);
            }

            // On failure nothing is shown, and the counter goes back to the page before, so the
            // next click asks for this page again.
            @Override public void onFail() {
                latestPage = page - 1;
            }
        });
    }

    /* 加载教学关联 */
    private void loadTeachResources(final int page) {
        // Same query as the latest grid, with teaching=1 added to the semicolon-separated filter.
        String filters = "userId=" + userId + ";teaching=1";
        Call<BaseModel<SimplePageModel>> call =
            RetrofitClients.createLegacyGatewayService(activity)
                .searchResources(page, 4, filters, "createTime=desc");
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, true, "") {
            @Override public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response == null || response.body() == null || response.body().data == null) {
                    return;
                }
                SimplePageModel model = response.body().data;
                if (teachResources.size() > 0) {
                    teachResources.clear();
                }
                if (model.getTotalPages() == model.getNumber()) {
                    teachPage = 0;
                }
                teachResources.addAll(model.getAaData());
                teachAdapter.notifyDataSetChanged();
            }

            @Override public void onFail() {
                // Same rollback as the latest grid: the counter returns to the page before this
                // one.
                teachPage = page - 1;
            }
        });
    }

  //---------------切换最新或教学关联的切换------------------//
    @OnClick({ R.id.tv_latest_change_batch, R.id.tv_teach_change_batch }) void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_latest_change_batch: {
                // Raised before the request; the callbacks later wrap it to 0 or roll it back to
                // page - 1.
                latestPage++;
                loadLatestResources(latestPage);
            }
            break;
            case R.id.tv_teach_change_batch: {
                teachPage++;
                loadTeachResources(teachPage);
            }
            break;
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置常用资源和教学关联没有数据时隐藏
     */
    private void setSectionsVisible(boolean visible) {
        // Both change-batch links, the teaching header, the classify icon and the divider switch
        // together; the grids and the latest header are not touched.
        if (visible) {
            tvTeachRelate.setVisibility(View.VISIBLE);
            tvLatestChangeBatch.setVisibility(View.VISIBLE);
            tvTeachChangeBatch.setVisibility(View.VISIBLE);
            classify.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }
        else {
            tvTeachRelate.setVisibility(View.GONE);
            tvLatestChangeBatch.setVisibility(View.GONE);
            tvTeachChangeBatch.setVisibility(View.GONE);
            classify.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }
}
