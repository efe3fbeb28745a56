/*
 * Shows the signed-in user's downloaded resources as a paged, pull-to-refresh list and lets the
 * user select items and delete them. Each successful loadData request appends one page to
 * downloadList, advances pageIndex and drops the screen back to browse mode. A refresh, or a
 * successful delete, resets pageIndex to 1 and reloads, and the old items are cleared only once
 * the new response arrives. The Edit/Cancel title button switches editMode between 1 (browse) and
 * 2 (select), and the bottom bar with select-all and delete is visible only in mode 2. The
 * adapter's selection callback and the select-all checkbox share the suppressCheckEvent flag so
 * that neither re-triggers the other.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.adapter.ResourcesIntroductionAdapter;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.brabefen.zhiancloud.view.recycleview.RecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ResourcesManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.title_bar)
    TitleHeaderBar titleHeaderBar;
    @BindView(R.id.rv)
    RecyclerView recyclerView;

    /**
     * Set from the adapter's callback just before the select-all checkbox is changed in code, so
     * the checkbox listener does not push selectAll back onto every row; that listener clears it
     * again after each change.
     */
    private boolean suppressCheckEvent = false;

    @BindView(R.id.sp_layout)
    SwipeRefreshLayout swipeContainer;

    private ResourcesIntroductionAdapter adapter;
    /**
     * List handed to the adapter. loadData clears it on refresh and appends each page, and the
     * delete handler reads the isCheck flag of each item in it.
     */
    private ArrayList<MobileResourceInfoModel> downloadList = new ArrayList<MobileResourceInfoModel>();

    private String userId;

    @BindView(R.id.empty)
    View empty;

    /**
     * 1-based page to request next. It is incremented after every successful response, including
     * an empty one, and reset to 1 by refresh and by a successful delete.
     */
    private int pageIndex = 1;
    /**
     * A page holding fewer items than this is treated as the last one.
     */
    private int pageSize = 10;
    /**
     * Only counts checked items while the delete click is handled; it is reset before and after.
     */
    private int selectedCount = 0;

    /**
     * 1 means browse and 2 means select; the value is passed straight to adapter.setSelectMode.
     */
    private int editMode = 1;

    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    @BindView(R.id.tv_delete)
    TextView delete;
    @BindView(R.id.cb_select_all)
    CheckBox selectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_manage);
        ButterKnife.bind(this);

        initViews();

        loadData(false);
    }

    private void initViews() {
        // Defaults to an empty string when nothing is stored; it goes into the server-side filter
        // in loadData.
        userId = CustomApplication.getInstance().getStorage().get("userId", "");

        titleHeaderBar.setTitle("下载管理");
        titleHeaderBar.setRightText("编辑");

        titleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //右侧编辑状态的变化
        titleHeaderBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select mode can be entered only when there is at least one item, while leaving
                // it is always allowed.
                if (editMode == 1) {
                    if (downloadList.size() > 0) {
                        editMode = 2;
                        rlBottom.setVisibility(View.VISIBLE);
                        titleHeaderBar.setRightText("取消");
                        adapter.setSelectMode(editMode);
                    }
                } else {
                    editMode = 1;
                    rlBottom.setVisibility(View.GONE);
                    titleHeaderBar.setRightText("编辑");
                    adapter.setSelectMode(editMode);
                }
            }
        });


        // hasMore starts false, so scrolling asks for nothing more until a full first page turns
        // it on.
        adapter = new ResourcesIntroductionAdapter(this, true);
        adapter.setData(downloadList);
        adapter.setShowFooter(true);
        adapter.setHasMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        swipeContainer.setOnRefreshListener(this);

        recyclerView.addOnScrollListener(new RecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {

                // Loads and appends the next page only while the last page came back full.
                if (adapter.hasMore())
                    loadData(false);

            }
        });

        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A tap by the user selects or clears every row; a change made from the adapter
                // callback is skipped. The flag is cleared either way so the next tap is handled.
                if (!suppressCheckEvent) {
                    adapter.selectAll(isChecked);
                }
                suppressCheckEvent = false;
            }
        });
        adapter.setOnSelectChangeListener(new ResourcesIntroductionAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(boolean suppressCheckEvent, boolean isChecked) {
                // CompoundButton.setChecked calls the listener above synchronously, but only if
                // the state really changes. The flag is therefore cleared here too, so it cannot
                // linger when the checkbox was already in the requested state.
                ResourcesManageActivity.this.suppressCheckEvent = suppressCheckEvent;
                selectAll.setChecked(isChecked);
                ResourcesManageActivity.this.suppressCheckEvent = false;
            }
        });
    }

    private void loadData(final boolean isRefresh) {
        // For a userId of 42 the filter is "userId=42;download=1", and results are sorted newest
        // download first.
        String where = "userId=" + userId + ";" + "download=1";
        String orderBy = "downloadTime=desc";
        Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(this).getPersonalResources(pageIndex, pageSize, where, orderBy);
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, this, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {

                if (response != null && response.body() != null && response.body().data != null) {
                    SimplePageModel pageModel = response.body().data;

                    // The list is cleared only when fresh data has arrived, so on a refresh the
                    // old rows stay visible until they are replaced.
                    if (isRefresh) {
                        downloadList.clear();
                        hideRefreshing();
                    }

                    List<MobileResourceInfoModel> pageList = pageModel.getAaData();
                    // A page of 7 with pageSize 10 marks the end, while a full page of 10 keeps
                    // loading on, even if the next page turns out empty. An empty or null page
                    // adds nothing and leaves hasMore as it was.
                    if (pageList != null && pageList.size() > 0) {
                        downloadList.addAll(pageModel.getAaData());
                        if (pageModel.getAaData().size() < pageSize)
                            //当前已经是最后一页了
                            adapter.setHasMore(false);
                        else
                            adapter.setHasMore(true);

                    }
                    adapter.setShowFooter(true);
                    pageIndex++;
                    updateEmptyView();
                    // Every successful load returns to browse mode and hides the bottom bar, so an
                    // unfinished selection does not survive a reload.
                    editMode = 1;
                    adapter.setSelectMode(editMode);
                    rlBottom.setVisibility(View.GONE);
                    titleHeaderBar.setRightText("编辑");
                }


            }

            @Override
            public void onFail() {
                // On failure only the refresh spinner is stopped; pageIndex is unchanged, so the
                // next attempt asks for the same page.
                if (isRefresh) {
                    hideRefreshing();
                }
            }
        });
    }

    @OnClick({R.id.tv_delete})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete://删除
                selectedCount = 0;

                // Collects the download id of each checked item followed by a comma; checked ids 5
                // and 9 give "5,9,".
                StringBuffer ids = new StringBuffer();
                for (int i = 0; i < downloadList.size(); i++) {
                    if (downloadList.get(i).isCheck()) {
                        ids.append(downloadList.get(i).getDownloadId() + ",");
                        selectedCount++;
                    }
                }

                String data = ids.toString();
                if (selectedCount > 0) {
                    // Each pass cuts the buffer before its last comma, so "5,9," becomes "5,9".
                    // The buffer itself is not changed, so every pass gives the same string.
                    for (int j = 0; j < selectedCount; j++) {
                        // 去除尾部逗号
                        data = ids.substring(0, ids.lastIndexOf(","));
                    }
                    deleteResources(data);
                    selectedCount = 0;
                } else {
                    // Nothing is checked, so only a prompt to choose items is shown.
                    showMessage("请选择删除项");
                }
                break;
        }
    }

    private void deleteResources(String ids) {
        Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(this).deleteDownloads(ids);
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, this, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                // Only a body with code "0" counts as success. The server's message is shown and
                // the list is reloaded from page 1 as a refresh. A failed call changes nothing.
                if (response != null && response.body() != null && response.body().code.equals("0")) {
                    showMessage(response.body().message);
                    pageIndex = 1;
                    loadData(true);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner starts through a posted runnable. Swiping is disabled until hideRefreshing
        // re-enables it, which blocks a second pull while one load is running.
        showRefreshing();
        pageIndex = 1;
        loadData(true);
    }

    private void updateEmptyView() {
        // An empty list swaps the whole swipe container for the empty view.
        if (downloadList.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showRefreshing() {
        if (swipeContainer != null) {
            // post queues the change on the view's message queue, so it runs after the current UI
            // work rather than immediately.
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                    swipeContainer.setEnabled(false);
                }
            });
        }
    }

    private void hideRefreshing() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
            swipeContainer.setEnabled(true);
        }
    }
}
