/*
 * Shows a paged, filterable list of teaching resources and opens a player or detail screen for the
 * tapped item. Four header buttons open drop-down popups for resource type, sort order, price or
 * recommendation condition, and gradation, grade and subject. Each popup writes into string
 * fields. buildQueryParams joins those fields into one query map, and reloadWithFilter resets to
 * page 1 and calls loadResources, which replaces or appends to resourceList. Gradations and
 * resource types are fetched once at start, and subjects are fetched again each time a grade is
 * tapped.
 */
package com.brabefen.zhiancloud.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.adapter.ResourceNewShowAdapter;
import com.brabefen.zhiancloud.adapter.ResourceTypeAdapter;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.model.BaseListDataModel;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourceConditionModel;
import com.brabefen.zhiancloud.model.ResourceCourseModel;
import com.brabefen.zhiancloud.model.ResourceGradaModel;
import com.brabefen.zhiancloud.model.ResourceGradationModel;
import com.brabefen.zhiancloud.model.ResourceGradeModel;
import com.brabefen.zhiancloud.model.ResourceType;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.view.ImgTextView;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.brabefen.zhiancloud.view.popup.CustomPopupWindow;
import com.brabefen.zhiancloud.view.flowlayout.FlowLayout;
import com.brabefen.zhiancloud.view.flowlayout.TagAdapter;
import com.brabefen.zhiancloud.view.flowlayout.TagFlowLayout;
import com.brabefen.zhiancloud.view.recycleview.OnRecyclerItemClickListener;
import com.brabefen.zhiancloud.view.recycleview.RecyclerOnScrollListener;

import cwj.androidfilemanage.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own click listener, so onClick handles both the header buttons and the clear
 * and done buttons of the condition popup.
 */
public class TeachResourcesNewShowActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    @BindView(R.id.ll_fliter)
    LinearLayout llFilter;//筛选条件选择布局
    @BindView(R.id.itv_allAction)
    ImgTextView itvAllAction;//所有行为
    @BindView(R.id.itv_sort_type)
    ImgTextView itv_sort_type;//排序方式
    @BindView(R.id.itv_filter)
    ImgTextView itvFilter;//筛选
    @BindView(R.id.itv_grad_section)
    ImgTextView itv_grad_section;//学段
    @BindView(R.id.rlv_action)
    RecyclerView rlvAction;//内容列表
    @BindView(R.id.srl_action)
    SwipeRefreshLayout swipeContainer;//列表容器
    @BindView(R.id.empty)
    LinearLayout empty;
    @BindView(R.id.headerTitle)
    TitleHeaderBar headerTitle;
    @BindView(R.id.view_divider)
    View view_divider;
    @BindView(R.id.show_gradation)
    TextView show_gradation;

    /**
     * Read from local storage in initViews and placed at the head of every filter string; it is
     * empty when storage has no value.
     */
    private String userId;
    /**
     * Each popup is created on first use and then reused, so its selections persist between
     * openings.
     */
    private CustomPopupWindow allActionPopup;
    private CustomPopupWindow sortPopup;
    private CustomPopupWindow filterPopup;
    private CustomPopupWindow gradePopup;

    /**
     * Top-level types, with a local "全部类型" entry added at index 0 whenever the server returns at
     * least one type.
     */
    private ArrayList<ResourceType> typeList = new ArrayList<>();
    /**
     * Each top-level type followed directly by its non-null subtypes; this is the list the type
     * popup shows and indexes by tap position.
     */
    private ArrayList<ResourceType> flatTypeList = new ArrayList<>();
    /**
     * The same list object is handed to resourceAdapter, so loads change it in place and then
     * notify the adapter.
     */
    private ArrayList<MobileResourceInfoModel> resourceList = new ArrayList<>();
    /**
     * Five fixed conditions built in initViews; a tag's position in filterFlow is the index into
     * this list.
     */
    private ArrayList<ResourceConditionModel> conditionList = new ArrayList<>();
    /**
     * Raw gradations as returned by the server, each carrying its own grade list.
     */
    private ArrayList<ResourceGradationModel> gradationList = new ArrayList<ResourceGradationModel>();
    /**
     * Kept parallel to gradeListsByGradation: entry i of each describes the same gradation, so a
     * single tag position in periodFlow indexes both lists.
     */
    private List<ResourceGradaModel> gradaList = new ArrayList<ResourceGradaModel>();
    //以下为选择学段的时候 加载需要
    private List<ResourceGradeModel> gradeList = new ArrayList<>();
    /**
     * Grade lists per gradation, in the same order as gradaList.
     */
    private List<List<ResourceGradeModel>> gradeListsByGradation = new ArrayList<>();

    ResourceTypeAdapter typeAdapter;

    private ResourceNewShowAdapter resourceAdapter;

    /**
     * Built in initViews before filterFlow exists, and attached only when the condition popup is
     * first created.
     */
    private TagAdapter filterAdapter;
    private TagFlowLayout filterFlow;
    /**
     * Created together with the gradation popup; gradeFlow and subjectFlow get new adapters
     * whenever a gradation or grade is tapped.
     */
    private TagFlowLayout periodFlow, gradeFlow, subjectFlow;

    private DisplayMetrics displayMetrics;
    private LayoutInflater inflater;

    /**
     * Next page number to request; it starts at 1, goes up after each successful response, and is
     * reset to 1 by every full reload.
     */
    private int page = 1;
    private int pageSize = 20;
    private int typeIndex = 0;
    private String extraFilter = "";
    private String selectedFilterCodes = "";
    private String searchKeyword = "";
    private String extraKeyword = "";
    /**
     * Leading segment of the filter parameter: "userId=<id>" at start, and after a type is picked
     * it also carries ";typeCode=<code>".
     */
    private String baseFilter = "";
    /**
     * Value of the order parameter, set by the sort popup; it is empty for the default order.
     */
    private String sortOrder = "";

    /**
     * An empty string means no restriction, but the key is still sent as "key=" inside the filter.
     */
    private String gradeId = "";
    private String gradationId = "";
    private String courseCode = "";
    /**
     * The condition tap handler sets the two price fields to "true" or "" and the two
     * recommendation fields to "1" or "", with at most one of the four non-empty at a time.
     */
    private String priceNoFilter = "";//免费资源
    private String priceYesFilter = "";//付费资源
    private String expertRecommendFilter = "";//专家推荐
    private String systemRecommendFilter = "";//系统推荐
    private String typeCode = "";

    /**
     * Recomputed on every item tap from the resource's audit flags before a detail screen is
     * opened.
     */
    private boolean canShare;//是否能分享

    //学科
    private List<ResourceCourseModel> courses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_resources);

        // Binding must come before initViews and setListeners, because both use the bound views.
        ButterKnife.bind(this);
        initViews();
        setListeners();
    }

    private void initViews() {
        // Defaults to an empty string, which still produces "userId=" in the filter.
        userId = CustomApplication.getInstance().getStorage().get("userId", "");
        baseFilter = "userId=" + userId;

        headerTitle.setTitle("教学资源");
        // The screen width taken here becomes the width of every popup.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        inflater = LayoutInflater.from(this);

        headerTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Vertical list; the divider decoration and the adapter share resourceList, so later loads
        // only need a notify call.
        rlvAction.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvAction.setLayoutManager(manager);

        rlvAction.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        resourceAdapter = new ResourceNewShowAdapter(this);
        resourceAdapter.setData(resourceList);
        rlvAction.setAdapter(resourceAdapter);
        resourceAdapter.setLoading(false);
        // Starting with hasMore true lets the first scroll to the end request page 2.
        resourceAdapter.setHasMore(true);

        // Conditions use the position order 0 to 4; the tap handler chooses filter values by
        // position, while these codes are only joined into selectedFilterCodes.
        conditionList.add(new ResourceConditionModel("全部", ""));
        conditionList.add(new ResourceConditionModel("免费", "1"));
        conditionList.add(new ResourceConditionModel("付费", "2"));
        conditionList.add(new ResourceConditionModel("系统推优", "3"));
        conditionList.add(new ResourceConditionModel("专家推优", "4"));

        // onLoadMore appends the next page, but only while the adapter still reports more data;
        // the flag is cleared when a short page arrives.
        rlvAction.addOnScrollListener(new RecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (resourceAdapter.hasMore()) loadResources(false);
            }
        });
        // setListeners installs another refresh listener later, which replaces this one.
        swipeContainer.setOnRefreshListener(this);

        // Creates the type popup without showing it and starts the type request; it must run
        // before that request's callback, which calls typeAdapter.selectType.
        showAllActionPopup();
        // Draws each condition as a tag whose check icon, text color and background follow its
        // isCheck flag.
        filterAdapter = new TagAdapter<ResourceConditionModel>(conditionList) {
            @Override
            public View getView(FlowLayout parent, int position, ResourceConditionModel model) {
                View view = inflater.inflate(R.layout.pop_resource_filter, filterFlow, false);
                LinearLayout linearLayout = view.findViewById(R.id.layout);
                TextView textView = view.findViewById(R.id.tv_name);
                ImageView checkView = view.findViewById(R.id.iv);

                textView.setText(conditionList.get(position).name);
                if (conditionList.get(position).isCheck) {
                    checkView.setVisibility(View.VISIBLE);
                    textView.setTextColor(Color.parseColor("#2babee"));
                    linearLayout.setBackgroundResource(R.drawable.shape_filter_checked);
                } else {
                    checkView.setVisibility(View.GONE);
                    textView.setTextColor(Color.parseColor("#666666"));
                    linearLayout.setBackgroundResource(R.drawable.shape_filter_normal);
                }
                // The click listener is set on filterFlow each time a tag is drawn; filterFlow
                // exists by then because getView only runs after showFilterPopup attaches this
                // adapter.
                filterFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Clears every isCheck flag and sets the four filter strings by position,
                        // then flips the tapped entry, which always ends up checked because it was
                        // just cleared. Example: tapping position 2 sets priceYesFilter to "true",
                        // the other three to "", and leaves only entry 2 checked. Position 0
                        // clears all four.
                        ResourceConditionModel model = conditionList.get(position);
                        for (int i = 0; i < conditionList.size(); i++) {
                            conditionList.get(i).isCheck = false;
                            if (position == 0) {
                                priceNoFilter = "";
                                priceYesFilter = "";
                                systemRecommendFilter = "";
                                expertRecommendFilter = "";
                            } else {
                                if (position == 1) {
                                    priceNoFilter = "true";
                                    priceYesFilter = "";
                                    systemRecommendFilter = "";
                                    expertRecommendFilter = "";
                                } else if (position == 2) {
                                    priceYesFilter = "true";
                                    priceNoFilter = "";
                                    systemRecommendFilter = "";
                                    expertRecommendFilter = "";
                                } else if (position == 3) {
                                    systemRecommendFilter = "1";
                                    expertRecommendFilter = "";
                                    priceYesFilter = "";
                                    priceNoFilter = "";
                                } else if (position == 4) {
                                    expertRecommendFilter = "1";
                                    systemRecommendFilter = "";
                                    priceYesFilter = "";
                                    priceNoFilter = "";
                                }

                            }
                        }
                        model.isCheck = !model.isCheck;
                        // Redraws the tags so their styles match the new isCheck flags.
                        filterFlow.onChanged();
                        return true;
                    }
                });

                return view;
            }
        };
        // The first page and the gradation list are requested independently at start.
        loadResources(true);
        loadGradations();

        rlvAction.addOnItemTouchListener(new OnRecyclerItemClickListener(rlvAction) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The adapter holds resourceList itself, so the holder's adapter position indexes
                // it directly.
                MobileResourceInfoModel resource = resourceList.get(vh.getAdapterPosition());
                // A resource counts as a video when its suffix ends with any entry of the
                // fileEndingVideo array; getSuffix must not be null here.
                if (hasAnySuffix(resource.getSuffix(), getResources().getStringArray(R.array.fileEndingVideo))) {
                    // Both branches build an m3u8 playlist path from the file id. Audited
                    // resources (school or district audit equal to 1) open
                    // TeachResourcesPlayerActivity with the resource id; all other resources open
                    // PlayerActivity with only the URL.
                    if (resource.getSchoolAudit() == 1 || resource.getDistrictAudit() == 1) {
                        String url = "http://video.example/gateway/zuul/filesystem/file/m3u8/" + resource.getFileId() + "/playlist.m3u8";
                        Bundle bundle = new Bundle();
                        bundle.putString("videoUrl", url);
                        bundle.putString("resId", resource.getId());
                        startActivityWithExtras(TeachResourcesPlayerActivity.class, bundle);
                    } else {
                        String url = "http://video.example/gateway/zuul/filesystem/file/m3u8/" + resource.getFileId() + "/playlist.m3u8";
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        startActivityWithExtras(PlayerActivity.class, bundle);

                    }
                } else {
                    // Sharing is allowed only when either audit flag is 1; the flag goes to the
                    // package and file detail screens.
                    if (resource.getSchoolAudit() == 1 || resource.getDistrictAudit() == 1) {
                        canShare = true;
                    } else {
                        canShare = false;
                    }
                    //在这里根据条件进入详情页面
                    if (resource.getTypeCode().equals("5")) {//进入问答资源详情页
                        Bundle bundle = new Bundle();
                        bundle.putString("id", resource.getId());
                        startActivityWithExtras(ResourceQuestionDetailActivity.class, bundle);
                    } else if (resource.getTypeCode().equals("7")) {//作业资源详情页
                        Bundle bundle = new Bundle();
                        bundle.putString("id", resource.getId());
                        startActivityWithExtras(ResourceWorkDetailActivity.class, bundle);
                    } else if (resource.getTypeCode().equals("0")) {//资源包详情
                        Bundle bundle = new Bundle();
                        bundle.putString("resId", resource.getId());
                        bundle.putBoolean("isCanShare", canShare);
                        startActivityWithExtras(ResourcePackageDetailActivity.class, bundle);
                    } else if (resource.getTypeCode().equals("8")) {//教案资源包详情
                        Bundle bundle = new Bundle();
                        bundle.putString("resId", resource.getId());
                        bundle.putBoolean("isCanShare", canShare);
                        startActivityWithExtras(ResourceTeachPackageDetailActivity.class, bundle);
                    } else {
                        //点击item，列表跳转
                        Bundle bundle = new Bundle();
                        bundle.putString("id", resource.getId());
                        bundle.putString("fileId", resource.getFileId());
                        bundle.putBoolean("isCanShare", canShare);
                        // The title shown on the detail screen is the resource title with its
                        // suffix appended.
                        bundle.putString("title", resource.getTitle() + resource.getSuffix());
                        startActivityWithExtras(ResourceFileDetailActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });
    }

    /**
     * Builds the three-level popup once and reuses it. Tapping a gradation fills the grade tags,
     * and tapping a grade fetches the subject tags. The chosen ids are only applied to the list
     * when the done button calls reloadWithFilter.
     */
    private void showGradationPopup() {
        if (gradePopup == null) {
            View view = inflater.inflate(R.layout.pop_resource_gradation, null);
            periodFlow = view.findViewById(R.id.tagFlow_period);
            gradeFlow = view.findViewById(R.id.tagFlow_gradle);
            subjectFlow = view.findViewById(R.id.tagFlow_subject);
            TextView clear = view.findViewById(R.id.filter_clear);
            TextView over = view.findViewById(R.id.filter_over);

            // Draws gradation tags from gradaList, which loadGradations fills.
            periodFlow.setAdapter(new TagAdapter<ResourceGradaModel>(gradaList) {
                @Override
                public View getView(FlowLayout parent, int position, ResourceGradaModel model) {
                    View view = inflater.inflate(R.layout.pop_resource_filter, periodFlow, false);
                    LinearLayout linearLayout = view.findViewById(R.id.layout);
                    TextView textView = view.findViewById(R.id.tv_name);
                    ImageView checkView = view.findViewById(R.id.iv);

                    textView.setText(model.getGradationName());
                    if (model.isCheck()) {
                        checkView.setVisibility(View.VISIBLE);
                        textView.setTextColor(Color.parseColor("#2babee"));
                        linearLayout.setBackgroundResource(R.drawable.shape_filter_checked);
                    } else {
                        checkView.setVisibility(View.GONE);
                        textView.setTextColor(Color.parseColor("#666666"));
                        linearLayout.setBackgroundResource(R.drawable.shape_filter_normal);
                    }
                    return view;
                }
            });
            periodFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                @Override
                public boolean onTagClick(View view, final int position, FlowLayout parent) {
                    // Single selection: the gradation id is stored, every gradation is unchecked,
                    // and the tapped one is flipped to checked.
                    gradationId = gradaList.get(position).getId();
                    // A grade and subject chosen under another gradation no longer apply.
                    gradeId = "";
                    courseCode = "";
                    courses.clear();
                    subjectFlow.onChanged();
                    ResourceGradaModel resourceGradaModel = gradaList.get(position);
                    for (int i = 0; i < gradaList.size(); i++) {
                        gradaList.get(i).setCheck(false);
                    }
                    resourceGradaModel.setCheck(!resourceGradaModel.isCheck());
                    // Uses the same tag position for gradeListsByGradation, relying on both lists
                    // being appended together in loadGradations.
                    if (gradeListsByGradation != null && gradeListsByGradation.size() > 0) {
                        final List<ResourceGradeModel> gradeList = gradeListsByGradation.get(position);
                        if (gradeList != null && gradeList.size() > 0) {
                            // Grade models keep their check flags across visits, so checks left
                            // from a previous visit to this gradation are cleared first.
                            for (int i = 0; i < gradeList.size(); i++) {
                                if (gradeList.get(i).isCheck()) {
                                    gradeList.get(i).setCheck(false);
                                }
                            }

                            // A new adapter is set for every gradation tap, so the grade tags
                            // always show the current gradation's grades.
                            gradeFlow.setAdapter(new TagAdapter<ResourceGradeModel>(gradeList) {
                                @Override
                                public View getView(FlowLayout parent, int position, ResourceGradeModel model) {
                                    View view = inflater.inflate(R.layout.pop_resource_filter, gradeFlow, false);
                                    TextView textView = view.findViewById(R.id.tv_name);
                                    ImageView ivCheck = view.findViewById(R.id.iv);
                                    textView.setText(model.getGradeName());

                                    LinearLayout linearLayout = view.findViewById(R.id.layout);
                                    if (model.isCheck()) {
                                        ivCheck.setVisibility(View.VISIBLE);
                                        textView.setTextColor(Color.parseColor("#2babee"));
                                        linearLayout.setBackgroundResource(R.drawable.shape_filter_checked);
                                    } else {
                                        ivCheck.setVisibility(View.GONE);
                                        textView.setTextColor(Color.parseColor("#666666"));
                                        linearLayout.setBackgroundResource(R.drawable.shape_filter_normal);
                                    }

                                    return view;
                                }
                            });
                            gradeFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public boolean onTagClick(View view, int position, FlowLayout parent) {
                                    // Single-select grade. It stores gradeId, marks only the
                                    // tapped grade, and requests the subjects for that grade,
                                    // which replace the subject tags asynchronously.
                                    gradeId = gradeList.get(position).getId();
                                    for (int i = 0; i < gradeList.size(); i++) {
                                        gradeList.get(i).setCheck(false);
                                    }
                                    ResourceGradeModel resourceGradeModel = gradeList.get(position);
                                    resourceGradeModel.setCheck(!resourceGradeModel.isCheck());

                                    //根据年级 加载 学科
                                    loadCourses(gradeId);
                                    gradeFlow.onChanged();
                                    return true;
                                }
                            });
                        }
                    }
                    periodFlow.onChanged();
                    return true;
                }
            });

            subjectFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    // Stores the subject's code as courseCode, then marks only the tapped subject.
                    if (courses != null && courses.size() > 0) {
                        courseCode = courses.get(position).getCode();
                    }

                    ResourceCourseModel model = courses.get(position);
                    for (int i = 0; i < courses.size(); i++) {
                        courses.get(i).setCheck(false);
                    }
                    model.setCheck(!model.isCheck());
                    subjectFlow.onChanged();
                    return true;
                }
            });

            // Clears the three ids and every check mark in the popup without reloading; the list
            // changes only when done is tapped.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gradationId = "";
                    gradeId = "";
                    courseCode = "";

                    // Position stays 0 when nothing is checked; otherwise it ends at the last
                    // checked gradation, whose grades are then unchecked. Example: if the
                    // gradation at index 2 is checked, the grades in gradeListsByGradation.get(2)
                    // are cleared.
                    int position = 0;
                    for (int i = 0; i < gradaList.size(); i++) {
                        ResourceGradaModel resourceGradaModel = gradaList.get(i);
                        if (resourceGradaModel.isCheck()) {
                            position = i;
                        }
                        resourceGradaModel.setCheck(false);
                    }
                    // The size check avoids indexing past the end when no gradations have loaded.
                    if (gradeListsByGradation.size() > position) {
                        for (int j = 0; j < gradeListsByGradation.get(position).size(); j++) {
                            ResourceGradeModel resourceGradeModel = gradeListsByGradation.get(position).get(j);
                            resourceGradeModel.setCheck(false);
                        }
                    }

                    for (int m = 0; m < courses.size(); m++) {
                        ResourceCourseModel resourceCourseModel = courses.get(m);
                        resourceCourseModel.setCheck(false);
                    }

                    periodFlow.onChanged();
                    gradeFlow.onChanged();
                    subjectFlow.onChanged();
                }
            });

            // Applies the current gradation, grade and subject by reloading from page 1, then
            // closes the popup.
            over.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadWithFilter();
                    if (gradePopup != null && gradePopup.isShowing()) {
                        gradePopup.dismiss();
                    }
                }
            });

            // Full screen width, height wrapping the content, focusable.
            gradePopup = new CustomPopupWindow(view, displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            setupPopup(gradePopup);
        }
        showPopup(gradePopup);
    }

    /**
     * Rebuilds typeList from the server and then appends it, flattened, to flatTypeList. The
     * "全部类型" head is added only when the server returns at least one type.
     */
    private void loadResourceTypes() {
        Call<BaseModel<List<ResourceType>>> call = RetrofitClients.createLegacyGatewayService(activity).getResourceTypes(userId);
        call.enqueue(new LoadingCallback<BaseModel<List<ResourceType>>>(call, activity, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<List<ResourceType>>> response) {
                if (response != null && response.body() != null) {
                    if (response.body().data != null) {
                        if (typeList.size() > 0) {
                            typeList.clear();
                        }
                        if (response.body().data.size() > 0) {
                            ResourceType type = new ResourceType("", "全部类型");
                            typeList.add(type);
                            List<ResourceType> types = response.body().data;
                            for (ResourceType t : types) {
                                t.setCheck(false);
                                typeList.add(t);
                            }
                        }
                    }
                    // Flattening example: types A with subtypes A1 and A2, then B, give [全部类型, A,
                    // A1, A2, B].
                    for (int i = 0; i < typeList.size(); i++) {
                        List<ResourceType> subTypes = typeList.get(i).getResourceTypes();
                        flatTypeList.add(typeList.get(i));
                        if (subTypes != null && subTypes.size() > 0) {
                            for (int j = 0; j < subTypes.size(); j++) {
                                if (subTypes.get(j) != null) {
                                    flatTypeList.add(subTypes.get(j));
                                }
                            }
                        }
                    }
                    // Marks the first entry as selected, so the popup opens with "全部类型" checked.
                    if (flatTypeList.size() > 0) {
                        typeAdapter.selectType(0);
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Keeps only gradations that have at least one grade, appending to gradaList and
     * gradeListsByGradation in the same step so their indices stay aligned. Example: if three
     * gradations come back and the second has no grades, gradaList holds two entries, and index 1
     * is the third gradation.
     */
    private void loadGradations() {
        Call<BaseListDataModel<ResourceGradationModel>> call = RetrofitClients.createLegacyGatewayService(activity).getGradations("1");
        call.enqueue(new LoadingCallback<BaseListDataModel<ResourceGradationModel>>(call, activity, true, "") {
            @Override
            public void onSuccess(Response<BaseListDataModel<ResourceGradationModel>> response) {
                if (response != null && response.body() != null && response.body().data != null) {
                    if (gradationList.size() > 0) {
                        gradationList.clear();
                    }
                    gradationList.addAll(response.body().data);
                    for (int i = 0; i < gradationList.size(); i++) {
                        List<ResourceGradeModel> resourceGradeModels = gradationList.get(i).getBaseGrades();
                        if (resourceGradeModels != null && resourceGradeModels.size() > 0) {
                            ResourceGradaModel resourceGradaModel = new ResourceGradaModel();
                            resourceGradaModel.setId(gradationList.get(i).getId());
                            resourceGradaModel.setGradationName(gradationList.get(i).getGradationName());
                            gradaList.add(resourceGradaModel);
                            gradeListsByGradation.add(resourceGradeModels);
                        }
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Replaces the contents of courses and installs a new subject adapter. The false flag passed
     * to LoadingCallback differs from the true used by the other requests. A previously chosen
     * courseCode is not reset here.
     */
    private void loadCourses(String gradeId) {
        Call<BaseListDataModel<ResourceCourseModel>> call = RetrofitClients.createLegacyGatewayService(activity)
                .getCourses("1", gradeId);
        call.enqueue(new LoadingCallback<BaseListDataModel<ResourceCourseModel>>(call, activity, false, "") {
            @Override
            public void onSuccess(Response<BaseListDataModel<ResourceCourseModel>> response) {
                if (response != null && response.body() != null && response.body().data != null) {
                    if (courses != null && courses.size() > 0) {
                        courses.clear();
                    }
                    courses.addAll(response.body().data);
                    subjectFlow.setAdapter(new TagAdapter<ResourceCourseModel>(courses) {
                        @Override
                        public View getView(FlowLayout parent, int position, ResourceCourseModel model) {
                            View view = inflater.inflate(R.layout.pop_resource_filter, subjectFlow, false);
                            TextView textView = view.findViewById(R.id.tv_name);
                            ImageView checkView = view.findViewById(R.id.iv);

                            textView.setText(model.getCnName());
                            LinearLayout linearLayout = view.findViewById(R.id.layout);
                            if (model.isCheck()) {
                                checkView.setVisibility(View.VISIBLE);
                                textView.setTextColor(Color.parseColor("#2babee"));
                                linearLayout.setBackgroundResource(R.drawable.shape_filter_checked);
                            } else {
                                checkView.setVisibility(View.GONE);
                                textView.setTextColor(Color.parseColor("#666666"));
                                linearLayout.setBackgroundResource(R.drawable.shape_filter_normal);
                            }
                            return view;
                        }
                    });
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Case-sensitive endsWith test that returns true on the first match, and false when the array
     * is empty or nothing matches.
     */
    private boolean hasAnySuffix(String input, String[] checks) {
        for (String option : checks) {
            if (input.endsWith(option)) {
                return true;
            }
        }
        return false;
    }

    private void setListeners() {
        itvAllAction.setOnClickListener(this);
        itv_sort_type.setOnClickListener(this);
        itvFilter.setOnClickListener(this);
        itv_grad_section.setOnClickListener(this);

        // Replaces the listener set in initViews, so a swipe runs refreshList rather than
        // onRefresh.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
    }

    /**
     * With doInit true, the response replaces the list and hides the spinner; with false it
     * appends. A page shorter than pageSize ends paging. Example: at 20 per page, 13 returned
     * items set hasMore to false. An empty page leaves hasMore unchanged.
     */
    private void loadResources(final boolean doInit) {
        Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(this).querySolr(buildQueryParams());
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, this, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                // A null response or body returns early, without advancing page or hiding the
                // spinner.
                if (response == null || response.body() == null || response.body().data == null) return;
                SimplePageModel data = response.body().data;
                if (doInit) {
                    resourceList.clear();
                    hideRefreshing();
                }
                List<MobileResourceInfoModel> pageList = data.getAaData();
                if (pageList != null && pageList.size() > 0) {
                    resourceList.addAll(data.getAaData());
                    if (data.getAaData().size() < pageSize) {
                        resourceAdapter.setHasMore(false);
                    } else {
                        resourceAdapter.setHasMore(true);
                    }
                }
                // The page counter advances after any non-null response, even when that page held
                // no items.
                page++;
                updateEmptyView();
                resourceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                // On failure only an initial load hides the spinner; page stays the same, so the
                // next scroll requests the same page again.
                if (doInit) {
                    hideRefreshing();
                }
            }
        });
    }

    /**
     * Rebuilds the request each time from the current field values, so every filter change must be
     * made before loadResources is called.
     */
    private HashMap<String, String> buildQueryParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));
        // All keys are always present, joined by semicolons and left empty when unset. Example:
        // userId u1, type 3 and grade g2 give
        // "userId=u1;typeCode=3;gradeId=g2;gradationId=;courseCode=;priceno=;priceyes=;is_system_recommend=;is_expert_recommend=".
        params.put("filter", new StringBuffer(baseFilter).append(";" + "gradeId=" + gradeId)
                .append(";" + "gradationId=" + gradationId).append(";" + "courseCode=" + courseCode)
                .append(";" + "priceno=" + priceNoFilter).append(";" + "priceyes=" + priceYesFilter)
                .append(";" + "is_system_recommend=" + systemRecommendFilter).append(";" + "is_expert_recommend=" + expertRecommendFilter)
                .toString());
        // Empty for the default order, otherwise a value such as "createTime=desc" from the sort
        // popup.
        params.put("order", sortOrder);
        return params;
    }

    private void refreshList() {
        showRefreshing();
        page = 1;
        resourceAdapter.setHasMore(true);
        loadResources(true);
        // Runs right after the request is enqueued, before its response arrives.
        hideRefreshing();
    }

    /**
     * Posted to the view's queue so it runs after the current layout pass; swiping is disabled
     * while the spinner shows.
     */
    private void showRefreshing() {
        if (swipeContainer != null) {
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                    swipeContainer.setEnabled(false);
                }
            });
        }
    }

    /**
     * Also re-enables swiping, which showRefreshing turned off.
     */
    private void hideRefreshing() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
            swipeContainer.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        Iterator<Integer> iterator;
        switch (v.getId()) {
            case R.id.itv_allAction:
                //全部资源
                showPopup(allActionPopup);
                break;
            case R.id.itv_sort_type:
                //排序方式
                showSortPopup();
                break;
            case R.id.itv_filter:
                //筛选
                showFilterPopup();
                break;
            case R.id.itv_grad_section:
                //学段
                showGradationPopup();
                break;
            // Joins the codes of the selected condition tags with commas and drops the trailing
            // comma. Example: selecting positions 1 and 3 gives "1,3". It stays empty when nothing
            // is selected.
            case R.id.filter_over:
                iterator = filterFlow.getSelectedList().iterator();
                StringBuilder builder = new StringBuilder();
                while (iterator.hasNext()) {
                    builder.append(conditionList.get(iterator.next()).code);
                    builder.append(",");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                selectedFilterCodes = builder.toString();
                reloadWithFilter();
                filterPopup.dismiss();
                break;
            // Resets the four condition values and all check marks without reloading; the list
            // changes only when done is tapped.
            case R.id.filter_clear:
                priceNoFilter = "";
                priceYesFilter = "";
                systemRecommendFilter = "";
                expertRecommendFilter = "";
                for (int i = 0; i < conditionList.size(); i++) {
                    conditionList.get(i).isCheck = false;
                }
                filterFlow.onChanged();
                break;
        }
    }

    /**
     * 按当前的筛选条件从第一页重新查询列表
     */
    private void reloadWithFilter() {
        page = 1;
        resourceAdapter.setHasMore(true);
        resourceAdapter.notifyDataSetChanged();
        loadResources(true);
    }

    /**
     * The popup's clear and done buttons are routed to this activity's onClick.
     */
    private void showFilterPopup() {
        if (filterPopup == null) {
            View view = inflater.inflate(R.layout.pop_resource_condition_select, null);
            filterFlow = view.findViewById(R.id.tagFlow_filters);
            TextView clear = view.findViewById(R.id.filter_clear);
            TextView over = view.findViewById(R.id.filter_over);

            filterFlow.setAdapter(filterAdapter);
            clear.setOnClickListener(this);
            over.setOnClickListener(this);
            filterPopup = new CustomPopupWindow(view, displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            setupPopup(filterPopup);
        }
        showPopup(filterPopup);
    }

    /**
     * Each change in the radio group sets sortOrder, shows the chosen label on the header button,
     * closes the popup and reloads from page 1. An unknown id leaves sortOrder as it was.
     */
    private void showSortPopup() {
        if (sortPopup == null) {
            View view = inflater.inflate(R.layout.pop_resource_sort_type, null);
            RadioGroup radioGroup = view.findViewById(R.id.radiogroup);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton checkedRadio = group.findViewById(checkedId);
                    switch (checkedId) {
                        case R.id.sort_default:
                            sortOrder = "";
                            break;
                        case R.id.sort_score:
                            sortOrder = "commentScore=desc";
                            break;
                        case R.id.sort_create_time:
                            sortOrder = "createTime=desc";
                            break;
                        case R.id.sort_download:
                            sortOrder = "downloadCount=desc";
                            break;
                    }
                    itv_sort_type.setText(checkedRadio.getText().toString());
                    sortPopup.dismiss();
                    reloadWithFilter();
                }
            });
            sortPopup = new CustomPopupWindow(view, displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            setupPopup(sortPopup);
        }
        showPopup(sortPopup);
    }

    /**
     * On older Android versions, a background drawable is needed for outside touches to dismiss a
     * PopupWindow, so an empty BitmapDrawable is set.
     */
    private void setupPopup(CustomPopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.init();
    }

    /**
     * Ignores a null popup or one already showing. Otherwise it dims the screen behind the popup
     * and drops it down directly below the filter bar.
     */
    private void showPopup(CustomPopupWindow popupWindow) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.setDimLevel(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setDimColor(Color.parseColor("#a0000000"));
            popupWindow.applyDim();
            popupWindow.setDimView(llFilter);
            popupWindow.showAsDropDown(llFilter, 0, 0);
        }
    }

    /**
     * Creates the type popup once and does not show it; the header button shows it later through
     * onClick. The list view holds flatTypeList itself, so the entries loaded by loadResourceTypes
     * appear in it.
     */
    private void showAllActionPopup() {
        if (allActionPopup == null) {
            View contentView = inflater.inflate(R.layout.three_uni_view, null);
            ListView typeListView = contentView.findViewById(R.id.third);
            typeAdapter = new ResourceTypeAdapter(this);
            typeListView.setAdapter(typeAdapter);
            typeAdapter.setItems(flatTypeList);
            typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a type that is already checked skips the update but still reloads
                    // and closes the popup. Position 0 ends the filter with an empty type.
                    // Example: tapping "全部类型" gives "userId=u1;typeCode=".
                    if (flatTypeList != null && flatTypeList.size() >= position) {
                        ResourceType type = flatTypeList.get(position);
                        if (!type.isCheck()) {
                            typeAdapter.selectType(position);
                            typeCode = type.getCode();
                            if (position == 0) {
                                baseFilter = "userId=" + userId + ";typeCode=";
                            } else {
                                baseFilter = "userId=" + userId + ";typeCode=" + typeCode;
                            }
                            itvAllAction.setText(type.getName());
                        }
                    }
                    reloadWithFilter();
                    allActionPopup.dismiss();
                }
            });
            allActionPopup = new CustomPopupWindow(contentView, displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            setupPopup(allActionPopup);
            loadResourceTypes();
        }
    }

    /**
     * Does the same reset as refreshList without hiding the spinner right away; loadResources
     * hides it when the response arrives.
     */
    @Override
    public void onRefresh() {
        showRefreshing();
        resourceAdapter.setHasMore(true);
        page = 1;
        loadResources(true);
    }

    /**
     * While the empty view shows, the swipe container is gone, so pull-to-refresh is not available
     * until a filter reload returns items.
     */
    private void updateEmptyView() {
        if (resourceList.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);
        }
    }
}
