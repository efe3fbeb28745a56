/*
 * Shows one resource package: its title, counts, author and avatar, plus a checkable list of the
 * package's items with the first checked by default. The host activity must implement
 * OnResourceSelectedListener and provide the layout_top, view_frame and web views, which are
 * looked up from the activity, not from the fragment. Tapping an item moves the check, records
 * selectedIndex and tells the host. The download link opens a popup listing the items with the
 * selected one first. Tapping a file there records a download operation and then fetches the file.
 */
package com.brabefen.zhiancloud.fragment;

import android.content.Context;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.activity.BaseActivity;
import com.brabefen.zhiancloud.activity.ResourcesManageActivity;
import com.brabefen.zhiancloud.adapter.ResourcesPackageAdapter;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.util.FileDownloader;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.view.CircleImageView;
import com.brabefen.zhiancloud.view.popup.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ResourcePackageFragment extends BaseFragment {

    @BindView(R.id.rv_introduction)
    RecyclerView recyclerView;
    @BindView(R.id.tv_download)
    TextView download;
    @BindView(R.id.tv_share)
    TextView share;
    @BindView(R.id.tv_download_count)
    TextView downloadCount;
    @BindView(R.id.tv_collect_count)
    TextView collectCount;
    @BindView(R.id.civ_head)
    CircleImageView head;
    @BindView(R.id.tv_author_name)
    TextView authorName;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.view_line)
    View line;
    @BindView(R.id.ll_layout)
    LinearLayout layout;
    private ResourcesPackageAdapter adapter;
    private BaseActivity activity;
    private ArrayList<ResourcePackageModel> resources = new ArrayList<>();
    private MobileResourceInfoModel resourceInfo;
    /**
     * showPopup receives this field's value, but the window it builds is assigned only to its
     * parameter and to popupWindow.
     */
    private CustomPopupWindow downloadPopup;
    private WebView webView;
    private boolean canShare;
    private FileDownloader downloader;
    private String userId;
    /**
     * The window last shown by showPopup; the close and download buttons dismiss through it.
     */
    private CustomPopupWindow popupWindow;
    private String resourceId;
    private ResourcePackageModel selectedResource;
    private OnResourceSelectedListener selectionListener;
    /**
     * Index into resources of the checked item; it is 0 until the user taps another row, which
     * matches the default check on the first item.
     */
    private int selectedIndex = 0;
    private String emptyText = "";
    private RelativeLayout frameLayout;
    private LinearLayout topLayout;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts require the host to be a BaseActivity that also implements
        // OnResourceSelectedListener, or attaching throws ClassCastException.
        this.activity = (BaseActivity) context;
        selectionListener = (OnResourceSelectedListener) getActivity();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup =
            (ViewGroup) inflater.inflate(R.layout.fragment_resource_package_introduction, null);
        ButterKnife.bind(this, viewGroup);
        initViews();
        return viewGroup;
    }

    /**
     * 创建当前类的实例
     *
     * @param model 资源数据模型
     * @param isCanShare 是否可分享
     */
    public static ResourcePackageFragment newInstance(MobileResourceInfoModel model,
        boolean isCanShare) {
        // The model goes in as a Parcelable under data and the share flag under isCanShare;
        // initViews reads them back by the same keys.
        ResourcePackageFragment fragment = new ResourcePackageFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", model);
        args.putBoolean("isCanShare", isCanShare);
        fragment.setArguments(args);
        return fragment;
    }

  //----------------加载数据MobileResourceInfoModel和构造RecyclerView------------------------//

    /**
     * 初始化布局数据
     */
    private void initViews() {

        // These views belong to the host activity's layout, so the activity's content must be set
        // before this fragment creates its view.
        topLayout = getActivity().findViewById(R.id.layout_top);
        frameLayout = getActivity().findViewById(R.id.view_frame);
        webView = getActivity().findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);//启用JavaScript
        // Every link clicked in the page loads inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.requestFocus();//获取焦点
        userId = CustomApplication.getInstance().getStorage().get("userId", "");

        downloader = new FileDownloader(activity);

        // 数据
        Bundle bundle = getArguments();
        // Without arguments or a data model, the header stays unfilled, resourceId stays null and
        // the item list stays empty.
        if (bundle != null) {
            resourceInfo = bundle.getParcelable("data");

            if (resourceInfo != null) {
                resourceId = resourceInfo.getId();
                canShare = bundle.getBoolean("isCanShare");

                title.setText(resourceInfo.getTitle());//赋予资源标题显示
                // Appending an empty string turns the numeric counts into text for setText.
                downloadCount.setText(resourceInfo.getDownloadCount() + "");
                collectCount.setText(resourceInfo.getCollectCount() + "");
                authorName.setText(resourceInfo.getCreatorName() == null ? "" : resourceInfo.getCreatorName());
                // The avatar URL is the thumbnail endpoint followed by the creator's avatar value.
                new GlideImageLoader().loadPhotoImage(head,
                        "http://gateway.example/gateway/zuul/filesystem/file/thumbnail/" + resourceInfo.getCreateAvatar());
            }
        }

      //---------recyclerView创建---------------//
        adapter = new ResourcesPackageAdapter(activity, resourceId);
        // Only the first item is checked here, on the model's own list, before it is copied into
        // resources; an empty or null list leaves resources empty.
        if (resourceInfo != null && resourceInfo.getResourceInfoList() != null && resourceInfo.getResourceInfoList().size() > 0) {//设置第一个默认是勾选的
            resourceInfo.getResourceInfoList().get(0).setCheck(true);
            resources.addAll(resourceInfo.getResourceInfoList());
        }
        adapter.setData(resources);//加载资源列表数据
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ResourcesPackageAdapter.OnItemClickListener() {
            @Override public void onItemClick(int position) {
                // Clearing every check first keeps exactly one item checked after each tap.
                for (int i = 0; i < resources.size(); i++) {
                    resources.get(i).setCheck(false);//每次点击，先将所有状态清除，再将选中的设置状态为true
                }
                resources.get(position).setCheck(true);
                selectedIndex = position;
                selectedResource = resources.get(position);
                if (selectionListener != null) { // 通知选中
                    selectionListener.onResourceSelected(selectedResource, position);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    //======================显示弹出框===========================//
    @OnClick({ R.id.tv_download, R.id.tv_collect }) void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_download: { // 下载
                showPopup(downloadPopup, R.layout.pop_resources_package_download);//展现可下载的列表
            }
            break;
            default:
                break;
        }
    }

    /**
     * 显示弹窗
     *
     * @param layoutId 需要显示布局文件id
     */
    private void showPopup(CustomPopupWindow popup, int layoutId) {
        View popView = null;
        if (layoutId == R.layout.pop_resources_package_download) {

            popView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
            ImageView close = popView.findViewById(R.id.iv_close);
            ListView listView = popView.findViewById(R.id.lv);
            List<ResourcePackageModel> downloadResources = new ArrayList<>();
            // Works on a copy, so reordering for display leaves resources and selectedIndex
            // untouched.
            downloadResources.addAll(resources);
            // A package without items shows an empty list.
            if (resources.size() > 0) {
                // Moves the selected item to the top: with items A, B, C and selectedIndex 1, the
                // list shows B, A, C. The item put back comes from the model's list, which holds
                // the same objects that were copied into resources.
                downloadResources.remove(selectedIndex);
                downloadResources.add(0, resourceInfo.getResourceInfoList().get(selectedIndex));
            }
            //获取下载文件列表，先移除选中的资源item，再把它放到首位
            listView.setAdapter(new DownloadListAdapter(getActivity(), downloadResources));//下载Adapter
            TextView download = popView.findViewById(R.id.btn_download);

            close.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // popupWindow is assigned at the end of showPopup, before the user can tap, so
                    // it refers to this window.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            download.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // This button does not download; it opens ResourcesManageActivity and
                    // dismisses the popup, while downloads start from a row tap.
                    startActivityWithAnimation(ResourcesManageActivity.class);

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // popup is a parameter, so the window built here is kept only through popupWindow below.
        if (popup == null) {
            popup = new CustomPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            // Outside-touch dismissal needs a background drawable set on the window.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setAnimationStyle(R.style.PopupAnimation);

            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popup.init();
        }

        // The dim is applied to topLayout before showing; a window that is already showing is only
        // updated.
        if (popup != null && !popup.isShowing()) {
            popup.setDimLevel(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setDimColor(Color.parseColor("#33000000"));
            popup.applyDim();
            popup.setDimView(topLayout);

            //获取布局在屏幕上的坐标
            int[] location = new int[2];
            layout.getLocationOnScreen(location);
            // Measuring with 0 specs (unspecified) gives the content's natural height before the
            // window is shown.
            popup.getContentView().measure(0, 0);
            int popHeight = popup.getContentView().getMeasuredHeight();
            int height = layout.getHeight();
            // Places the popup's bottom edge on the layout's bottom edge: layout top 1500, height
            // 120 and popup height 600 give y = 1020, so the popup ends at 1620.
            popup.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1] - popHeight + height);
        }
        popup.update();
        popupWindow = popup;
    }


    /**
     * First records operation type 2 for the package. The file download starts only once the
     * server replies with a body, and saves the chosen item's file as its title plus suffix.
     */
    private void downloadFile(final ResourcePackageModel item) {
        // Operation type 2 is sent with the package id, not with the chosen item's id.
        Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(activity)
                .operateResource(resourceInfo.getId(), 2);
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, false, "") {
            @Override public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    downloader.download("http://gateway.example/gateway/zuul/filesystem/file/download/" + item.getFileId(), item.getTitle() + item.getSuffix());
                }
            }
            // A failed record call is ignored and no download starts.
            @Override public void onFail() {
            }
        });
    }

  //----------------------接口---------------------//
    public interface OnResourceSelectedListener {
        /**
         * Called with the tapped item and its position in resources, after the checks are updated
         * and before the list redraws.
         */
        void onResourceSelected(ResourcePackageModel item, int position);
    }

  //---------------------| 适配器为下载列表 |--------------------//
    class DownloadListAdapter extends BaseAdapter {
        private List<ResourcePackageModel> items;
        private Context context;

        public DownloadListAdapter(Context context, List<ResourcePackageModel> downloadResources) {
            this.context = context;
            this.items = downloadResources;
        }

        @Override public int getCount() {
            return items.size();
        }

        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_package_download, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(items.get(position).getTitle() + items.get(position).getSuffix());

            // The listener is set on every bind, so a recycled row downloads the item at its
            // current position.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadFile(items.get(position));

                }
            });


            return convertView;
        }
    }

  //--------------------------| 文件列表item视图 |--------------------------//
    class ViewHolder {
        TextView titleView;//文件列表名

        public ViewHolder(View view) {
            this.titleView = view.findViewById(R.id.tv_title);//文件列表标题赋予
        }
    }

}
