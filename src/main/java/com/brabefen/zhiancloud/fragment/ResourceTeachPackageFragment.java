/*
 * Shows one teaching package: its title, counts, author and avatar, plus six sections (design,
 * case, courseware, material, paper questions, paper exams), each a RecyclerView filled from the
 * MobileResourceInfoModel passed through newInstance. onCreateView binds the views and then calls
 * loadArguments, which fills the header and hands off to setupRecyclerViews. Tapping an item opens
 * a player, a file preview, or a question or exam detail screen. The download button opens a
 * bottom popup listing every item; tapping a row records a download operation and then fetches
 * that file.
 */
package com.brabefen.zhiancloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.activity.BaseActivity;
import com.brabefen.zhiancloud.activity.PlayerActivity;
import com.brabefen.zhiancloud.activity.ResourcePackagePreviewActivity;
import com.brabefen.zhiancloud.activity.ResourceQuestionDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceWorkDetailActivity;
import com.brabefen.zhiancloud.activity.ResourcesManageActivity;
import com.brabefen.zhiancloud.adapter.ResourcesTeachPackageAdapter;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.util.FileDownloader;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.model.ResourceTeachPackageModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.view.CircleImageView;
import com.brabefen.zhiancloud.view.popup.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ResourceTeachPackageFragment extends BaseFragment {
    @BindView(R.id.tv_download_count)
    TextView downloadCount;//下载数量
    @BindView(R.id.tv_collect_count)
    TextView collectCount;//收藏数
    @BindView(R.id.tv_author_name)
    TextView authorName;//作者
    @BindView(R.id.civ_head)
    CircleImageView head;//作者头像
    @BindView(R.id.tv)
    TextView textView;  //用来展示popupWindow的控件
    @BindView(R.id.ll_layout)
    LinearLayout layout;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_share)
    TextView share;
    @BindView(R.id.tv_download)
    TextView download;
    @BindView(R.id.rv_design)
    RecyclerView rvDesign;
    @BindView(R.id.tv_design)
    TextView tvDesign;
    @BindView(R.id.rv_case)
    RecyclerView rvCase;
    @BindView(R.id.tv_case)
    TextView tvCase;
    @BindView(R.id.rv_course)
    RecyclerView rvCourse;
    @BindView(R.id.tv_course)
    TextView tvCourse;
    @BindView(R.id.rv_materia)
    RecyclerView rvMateria;
    @BindView(R.id.tv_materia)
    TextView tvMateria;
    @BindView(R.id.rv_question)
    RecyclerView rvQuestion;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.rv_exam)
    RecyclerView rvExam;
    @BindView(R.id.tv_exam)
    TextView tvExam;
    @BindView(R.id.view_line)
    View line;

    private BaseActivity activity;
    /**
     * popupWindow holds the popup last shown, so the close and download buttons can dismiss it.
     * downloadPopup is what onClick passes in, and a new popup is built whenever that is null.
     */
    private CustomPopupWindow popupWindow, downloadPopup;
    private List<Integer> selectedIds = new ArrayList<>();
    private MobileResourceInfoModel resourceInfo;
    private ResourceTeachPackageModel teachPackage;
    /**
     * Each section list starts empty, but loadArguments replaces it with the package's list, which
     * may be null. That is why every reader checks for null as well as size.
     */
    private ArrayList<ResourcePackageModel> designList = new ArrayList<>();
    private ArrayList<ResourcePackageModel> caseList = new ArrayList<>();
    private ArrayList<ResourcePackageModel> courseList = new ArrayList<>();
    private ArrayList<ResourcePackageModel> materialList = new ArrayList<>();
    private ArrayList<ResourcePackageModel> questionList = new ArrayList<>();
    private ArrayList<ResourcePackageModel> examList = new ArrayList<>();
    private ResourcesTeachPackageAdapter designAdapter, caseAdapter, courseAdapter, materialAdapter, questionAdapter, examAdapter;


    private boolean canShare;//能否被分享

    private int selectedPosition = 0;//当前选择的资源位置

    private String userId;

    private String resourceId;
    /**
     * Created in loadArguments and used by downloadResource once the operation call returns a
     * body.
     */
    private FileDownloader downloader;


    /**
     * onAttach()在Fragment和 Activity建立关联的时候调用
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        activity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_resource_package_teach, null);
        ButterKnife.bind(this, rootView);
        // Binding must come first because loadArguments writes into the bound text views and
        // recycler views.
        loadArguments();
        return rootView;
    }

    /**
     * The data goes under "data" and the share flag under "isCanShare", the keys loadArguments
     * reads back.
     */
    public static ResourceTeachPackageFragment newInstance(MobileResourceInfoModel data, boolean canShare) {
        ResourceTeachPackageFragment fragment = new ResourceTeachPackageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        bundle.putBoolean("isCanShare", canShare);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadArguments() {
        userId = CustomApplication.getInstance().getStorage().get("userId", "");
        downloader = new FileDownloader(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            resourceInfo = bundle.getParcelable("data");
            if (resourceInfo != null) {
                resourceId = resourceInfo.getId();
                canShare = bundle.getBoolean("isCanShare");
                // The six lists are taken as the package model returns them. A null list hides its
                // section in setupRecyclerViews and adds nothing to the download popup.
                teachPackage = resourceInfo.getResourcePrepare();
                designList = teachPackage.getDesigList();
                caseList = teachPackage.getCaseList();
                courseList = teachPackage.getCoursewareList();
                materialList = teachPackage.getMaterialList();
                questionList = teachPackage.getPaperQuestionList();
                examList = teachPackage.getPaperExamList();
            }

            title.setText(resourceInfo.getTitle());
            downloadCount.setText(String.valueOf(resourceInfo.getDownloadCount()));
            collectCount.setText(String.valueOf(resourceInfo.getCollectCount()));
            // A missing creator name leaves the field empty.
            authorName.setText(resourceInfo.getCreatorName() == null ? "" : resourceInfo.getCreatorName());
            // The avatar is loaded from the file service's thumbnail path, with the creator's
            // avatar id appended.
            new GlideImageLoader().loadPhotoImage(head, "http://files.example/gateway/zuul/filesystem/file/thumbnail/" + resourceInfo.getCreateAvatar());

        }
        // Also runs when there are no arguments; the six lists then stay empty and every section
        // shows its placeholder text instead.
        setupRecyclerViews();

    }

    /**
     * Each section with items gets its own adapter and a vertical LinearLayoutManager. An empty or
     * null section hides its RecyclerView and shows its placeholder text view. Each adapter gets
     * resourceId. Each item listener indexes back into the list its adapter was given, so the
     * clicked position maps straight to the model.
     */
    private void setupRecyclerViews() {
        if (designList != null && designList.size() > 0) {
            designAdapter = new ResourcesTeachPackageAdapter(activity,resourceId);
            designAdapter.setData(designList);
            rvDesign.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvDesign.setAdapter(designAdapter);
            designAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    selectedPosition = position;
                    ResourcePackageModel model = designList.get(position);
                    // Group code "1" is treated as a video. The player gets an HLS playlist URL
                    // built from the file id; for example, file id abc gives a path ending in
                    // m3u8/abc/playlist.m3u8. Any other code opens the preview with the file id,
                    // the title joined to its suffix as the display name, and the whole model.
                    if (model.getGroupCode().equals("1")) {//视频资源
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://files.example/gateway/zuul/filesystem/file/m3u8/" + model.getFileId() + "/playlist.m3u8");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);

                    } else {//预览文件
                        Bundle bundle = new Bundle();
                        bundle.putString("id", model.getFileId());
                        bundle.putString("title", model.getTitle() + model.getSuffix());
                        bundle.putParcelable("item_select_class", model);
                        startActivityWithAnimation(getActivity(), ResourcePackagePreviewActivity.class, bundle);
                    }

                }
            });
        } else {
            rvDesign.setVisibility(View.GONE);
            tvDesign.setVisibility(View.VISIBLE);
        }
        if (caseList != null && caseList.size() > 0) {
            caseAdapter = new ResourcesTeachPackageAdapter(activity, resourceId);
            caseAdapter.setData(caseList);
            rvCase.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvCase.setAdapter(caseAdapter);
            caseAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Same video-or-preview dispatch as the design section, but without recording
                    // selectedPosition.
                    ResourcePackageModel model = caseList.get(position);
                    if (model.getGroupCode().equals("1")) {//视频资源
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://files.example/gateway/zuul/filesystem/file/m3u8/" + model.getFileId() + "/playlist.m3u8");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);

                    } else {//预览文件
                        Bundle bundle = new Bundle();
                        bundle.putString("id", model.getFileId());
                        bundle.putString("title", model.getTitle() + model.getSuffix());
                        bundle.putParcelable("item_select_class", model);
                        startActivityWithAnimation(getActivity(), ResourcePackagePreviewActivity.class, bundle);
                    }
                }
            });
        } else {
            rvCase.setVisibility(View.GONE);
            tvCase.setVisibility(View.VISIBLE);
        }
        // The courseware and material sections repeat the same dispatch, each reading from its own
        // list.
        if (courseList != null && courseList.size() > 0) {
            courseAdapter = new ResourcesTeachPackageAdapter(activity, resourceId);
            courseAdapter.setData(courseList);
            rvCourse.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvCourse.setAdapter(courseAdapter);
            courseAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ResourcePackageModel model = courseList.get(position);
                    if (model.getGroupCode().equals("1")) {//视频资源
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://files.example/gateway/zuul/filesystem/file/m3u8/" + model.getFileId() + "/playlist.m3u8");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);

                    } else {//预览文件
                        Bundle bundle = new Bundle();
                        bundle.putString("id", model.getFileId());
                        bundle.putString("title", model.getTitle() + model.getSuffix());
                        bundle.putParcelable("item_select_class", model);
                        startActivityWithAnimation(getActivity(), ResourcePackagePreviewActivity.class, bundle);
            }
                }
            });
        } else {
            rvCourse.setVisibility(View.GONE);
            tvCourse.setVisibility(View.VISIBLE);
        }
        if (materialList != null && materialList.size() > 0) {
            materialAdapter = new ResourcesTeachPackageAdapter(activity, resourceId);
            materialAdapter.setData(materialList);
            rvMateria.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvMateria.setAdapter(materialAdapter);
            materialAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ResourcePackageModel model = materialList.get(position);
                    if (model.getGroupCode().equals("1")) {//视频资源
                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://files.example/gateway/zuul/filesystem/file/m3u8/" + model.getFileId() + "/playlist.m3u8");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);

                    } else {//预览文件
                        Bundle bundle = new Bundle();
                        bundle.putString("id", model.getFileId());
                        bundle.putString("title", model.getTitle() + model.getSuffix());
                        bundle.putParcelable("item_select_class", model);
                        startActivityWithAnimation(getActivity(), ResourcePackagePreviewActivity.class, bundle);
                    }
                }
            });
        } else {
            rvMateria.setVisibility(View.GONE);
            tvMateria.setVisibility(View.VISIBLE);
        }
        // Question items open the question detail screen keyed by the item's own id, not its file
        // id.
        if (questionList != null && questionList.size() > 0) {
            questionAdapter = new ResourcesTeachPackageAdapter(activity, resourceId);
            questionAdapter.setData(questionList);
            rvQuestion.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvQuestion.setAdapter(questionAdapter);
            questionAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ResourcePackageModel model = questionList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", model.getId());
                    startActivityWithAnimation(getActivity(), ResourceQuestionDetailActivity.class, bundle);
                }
            });
        } else {
            rvQuestion.setVisibility(View.GONE);
            tvQuestion.setVisibility(View.VISIBLE);
        }
        if (examList != null && examList.size() > 0) {
            examAdapter = new ResourcesTeachPackageAdapter(activity, resourceId);
            examAdapter.setData(examList);
            rvExam.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvExam.setAdapter(examAdapter);
            examAdapter.setOnItemClickListener(new ResourcesTeachPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Exam items open the work detail screen, also keyed by the item's id.
                    ResourcePackageModel model = examList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", model.getId());
                    startActivityWithAnimation(getActivity(), ResourceWorkDetailActivity.class, bundle);
                }
            });
        } else {
            rvExam.setVisibility(View.GONE);
            tvExam.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_download, R.id.tv_share})
    void onClick(View view) {
        // Both bound ids route here, and the switch acts only on the download id.
        switch (view.getId()) {
            case R.id.tv_download: {  //下载
                showDownloadPopup(downloadPopup, R.layout.pop_resources_package_download);
            }
        }
    }

    /**
     * 显示popupWindow
     */
    private void showDownloadPopup(CustomPopupWindow popup, int layoutId) {
        // The content view and its listeners are rebuilt on every call, before the popup is
        // created or reused. For a layout id other than the download layout, contentView stays
        // null.
        View contentView = null;
        if (layoutId == R.layout.pop_resources_package_download) {
            contentView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
            ImageView close = contentView.findViewById(R.id.iv_close);  //关闭按钮
            ListView listView = contentView.findViewById(R.id.lv);
            List<ResourcePackageModel> data = new ArrayList<>();
            // All six lists are concatenated in section order, design first and exam last, into
            // one flat download list.
            // A list the server left out is null and adds nothing.
            if (designList != null) data.addAll(designList);
            if (caseList != null) data.addAll(caseList);
            if (courseList != null) data.addAll(courseList);
            if (materialList != null) data.addAll(materialList);
            if (questionList != null) data.addAll(questionList);
            if (examList != null) data.addAll(examList);
            listView.setAdapter(new DownloadListAdapter(getActivity(),data));
            TextView download = contentView.findViewById(R.id.btn_download);
            // Both buttons dismiss through the popupWindow field, which is read at click time. By
            // then the end of this method has stored the popup being shown.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {    //当前弹出窗口不为空，并且正在显示，那么我们需要主动关掉它
                        popupWindow.dismiss();
                    }
                }
            });
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button does not fetch files; it opens the resources manage screen and
                    // closes the popup. Single files are fetched by tapping their rows in the
                    // list.
                    startActivityWithAnimation(ResourcesManageActivity.class);
                    if (popupWindow != null && popupWindow.isShowing()) {    //当前弹出窗口不为空，并且正在显示，那么我们需要主动关掉它
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // A new popup is focusable, dismisses on touches outside it, and gets a background
        // drawable, which outside-touch dismissal relies on in PopupWindow. init is called once,
        // after the other settings.
        if (null == popup) {
            //将获得的contentView作为参数传入PopupWindow
            popup = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setFocusable(true); // 使其聚集
            popup.setOutsideTouchable(true);  // 设置允许在外点击消失
            popup.setBackgroundDrawable(new BitmapDrawable());// 设置背景
            // 设置动画
            popup.setAnimationStyle(R.style.PopupAnimation);
            // 设置软键盘的模式：
            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popup.init();
        }

        // Dimming uses a translucent black and targets textView, the view bound for showing this
        // popup. It is applied only when the popup is not already showing.
        if (null != popup && !popup.isShowing()) {
            popup.setDimLevel(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setDimColor(Color.parseColor("#33000000"));//设置背景颜色
            popup.applyDim();
            popup.setDimView(textView);

            int[] location = new int[2];
            layout.getLocationOnScreen(location);
            // Measuring with spec 0 (UNSPECIFIED) yields the content's natural height before the
            // popup is laid out on screen.
            popup.getContentView().measure(0, 0);
            int popHeight = popup.getContentView().getMeasuredHeight();
            int layoutHeight = layout.getHeight();
            // The popup's bottom edge lines up with the bottom of layout. For example, with layout
            // at screen y 200, a height of 1000 and a popup height of 400, y is 1000 - 400 + 200 =
            // 800, so the popup spans 800 to 1200.
            popup.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], layoutHeight - popHeight + location[1]);

        }
        // update reapplies the popup's current settings when it is already showing.
        popup.update();
        popupWindow = popup;

    }

    /**
     * First records operation type 2 for the package. The item's file is downloaded only when that
     * response has a body, and saved as the item's title and suffix.
     */
    private void downloadResource(final ResourcePackageModel item) {
        // The operation is recorded against the package's id, not the item's, so every file
        // downloaded from this popup counts toward the same package.
        Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(activity)
                .operateResource(resourceInfo.getId(), 2);
        // This callback's onFail has an empty body, so when the call fails no file is fetched.
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    downloader.download("http://files.example/gateway/zuul/filesystem/file/download/" + item.getFileId(), item.getTitle() + item.getSuffix());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Caches the row's title view so a recycled row skips the id lookup.
     */
    class TitleHolder {
        TextView titleView;

        public TitleHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Lists the flattened items of all six sections in the download popup. Each row shows title
     * plus suffix and downloads its item when tapped.
     */
    class DownloadListAdapter extends BaseAdapter {
        private Context context;
        private List<ResourcePackageModel> items;


        public DownloadListAdapter(Context context, List<ResourcePackageModel> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TitleHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_package_download, null);
                holder = new TitleHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }
            holder.titleView.setText(items.get(position).getTitle() + items.get(position).getSuffix());
            // A new listener is attached on every bind because a recycled row may now stand for
            // another position. The final position captured here picks the item.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //下载该文件
                    downloadResource(items.get(position));
                }
            });
            return convertView;
        }
    }

}
