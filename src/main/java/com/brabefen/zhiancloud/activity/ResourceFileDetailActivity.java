/*
 * Shows one resource file and the actions around it. Launch extras supply the resource id, file id
 * and title. The info request then picks a preview by group code: an image, a fixed icon, an audio
 * icon plus an immediate download, or a player page in the WebView. On success it also asks for a
 * page of related resources. resourceInfo stays null until that first reply, and the intro dialog
 * and the download popup both open only once it is set. The intro dialog lists related resources
 * and routes a tapped item to another screen by its type or group code.
 */
package com.brabefen.zhiancloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.adapter.ResourcesAdapter;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.util.FileDownloader;
import com.brabefen.zhiancloud.util.ToastUtils;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.brabefen.zhiancloud.view.dialog.CommentDialog;
import com.brabefen.zhiancloud.view.popup.CustomPopupWindow;
import com.brabefen.zhiancloud.view.recycleview.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class ResourceFileDetailActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleHeaderBar titleBar;
    @BindView(R.id.iv_file)
    ImageView file;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.layout_file)
    LinearLayout layoutFile;
    @BindView(R.id.web)
    WebView webView;

    /**
     * Taken from the "id" extra; used for the info request and passed to the comment dialog.
     */
    private String resourceId;
    /**
     * Taken from the "fileId" extra and used to build the preview and audio URLs, while the popup
     * download uses the file id carried in resourceInfo instead.
     */
    private String fileId;
    private String title;
    private boolean canShare;

    @BindView(R.id.layout_down)
    LinearLayout layoutDown;
    @BindView(R.id.layout_share)
    LinearLayout layoutShare;
    @BindView(R.id.layout_ping)
    LinearLayout layoutPing;

    /**
     * Null until loadResourceInfo succeeds; the intro and download tap handlers check it, while
     * showIntroDialog, showPopup and downloadFile read it without a check of their own.
     */
    private MobileResourceInfoModel resourceInfo;
    private ResourcesAdapter adapter;
    /**
     * popupWindow holds the last popup passed through showPopup, so the popup's close and action
     * handlers can dismiss whichever instance is on screen.
     */
    private CustomPopupWindow downloadPopup,popupWindow;//资源下载
    private String userId;
    /**
     * One downloader per activity, created in onCreate and reused by downloadFile.
     */
    private FileDownloader downloader;

    @BindView(R.id.layout_below)
    LinearLayout layoutBelow;

    /**
     * Filled by loadResourceList and read by the intro dialog's adapter and its click handler; a
     * successful page is appended, the list is not cleared first.
     */
    private ArrayList<MobileResourceInfoModel> resourceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_package_file_detail);
        // ButterKnife.bind must run before setupViews, which reads the bound views at once.
        ButterKnife.bind(this);
        // Falls back to an empty string when no user id is stored; that value goes into the search
        // filter and the comment dialog as is.
        userId = CustomApplication.getInstance().getStorage().get("userId", "");
        downloader = new FileDownloader(activity);
        setupViews();
    }

    private void setupViews() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText("简介");
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出简介dialog
                if (resourceInfo != null) {
                    showIntroDialog();
                }
            }
        });
        // Without extras no request is made, so resourceInfo stays null and the intro and download
        // taps do nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            resourceId = extras.getString("id");
            fileId = extras.getString("fileId");
            title = extras.getString("title");
            // getBoolean returns false when the key is missing.
            canShare = extras.getBoolean("isCanShare");
            titleBar.setTitle(title);
            loadResourceInfo(resourceId);
        }

        // Text zoom 100 keeps the page at its own size whatever the system font scale. Wide
        // viewport with overview mode scales the page to the screen width. File access, including
        // from file URLs, is turned off.
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        // Returning true for every URL means the WebView never navigates on its own; http and
        // https links are loaded into this same view and any other scheme, for example a mailto
        // link, is dropped.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        webView.requestFocus();

        //下载
        layoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Java passes the field's value, so a popup created inside showPopup is not
                // written back here. The shown popup is kept in popupWindow instead. The popup
                // needs the info, so it opens once that has arrived.
                if (resourceInfo != null) {
                    showPopup(downloadPopup, R.layout.pop_resources_download);
                }
            }
        });
        //分享
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //评论
        layoutPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap from the resource id and the stored user id.
                CommentDialog.Builder builder = new CommentDialog.Builder(activity);
                builder.setResourceId(resourceId);
                builder.setUserName(userId);
                builder.build().show();
            }
        });

    }

    /**
     * Asks the gateway for the resource's details. Only a reply carrying data stores resourceInfo,
     * switches the preview views and then requests the related list, so a failed or empty reply
     * loads no list.
     */
    private void loadResourceInfo(String resourceId) {
        Call<BaseModel<MobileResourceInfoModel>> call = RetrofitClients.createLegacyGatewayService(this).getResourceInfo(resourceId);
        call.enqueue(new LoadingCallback<BaseModel<MobileResourceInfoModel>>(call, this, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<MobileResourceInfoModel>> response) {
                if (response != null && response.body() != null && response.body().data != null) {
                    resourceInfo = response.body().data;
                    //判断文件类型
                    String groupCode = resourceInfo.getGroupCode();
                    if (groupCode.equals("4")){//图片预览
                        webView.setVisibility(View.GONE);
                        layoutFile.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                        new GlideImageLoader().loadPreImage(iv,"http://wx.resources.example/gateway/zuul/filesystem/file/download/"+fileId);
                    }else if (groupCode.equals("")||groupCode.equals("6")||groupCode.equals("5")){//其他格式
                        webView.setVisibility(View.GONE);
                        layoutFile.setVisibility(View.VISIBLE);
                        file.setImageResource(R.drawable.not_preview);
                        iv.setVisibility(View.GONE);
                    }else if (groupCode.equals("2")){//音频
                        webView.setVisibility(View.GONE);
                        layoutFile.setVisibility(View.VISIBLE);
                        file.setImageResource(R.drawable.img_audio);
                        iv.setVisibility(View.GONE);
                        // The saved file name is the title with the suffix appended, e.g. title
                        // "lesson" and suffix ".mp3" give "lesson.mp3".
                        new FileDownloader(activity).download("http://wx.resources.example/gateway/zuul/filesystem/file/download/"+fileId,resourceInfo.getTitle()+resourceInfo.getSuffix());
                    }else {//视频
                        String url = "http://wx.resources.example/gateway/zuul/filesystem/simplePlayer/" + fileId;
                        webView.loadUrl(url);
                        webView.setVisibility(View.VISIBLE);
                        iv.setVisibility(View.GONE);
                        layoutFile.setVisibility(View.GONE);
                    }
                    loadResourceList(1);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its page and any playing media before the superclass
        // teardown runs.
        webView.destroy();
        super.onDestroy();
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Builds a full-width dialog with the title, download count, collect count, creator and the
     * related resource list. A new adapter is made on each opening over the shared resourceList,
     * which may still be empty if the list request has not returned.
     */
    private void showIntroDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setCancelable(true);
        View view = inflater.inflate(R.layout.dialog_introduce, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // Bottom gravity, zero decor padding and MATCH_PARENT width make the dialog sit flush
        // along the bottom edge, with height wrapping its content.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        ImageView ivDelete = view.findViewById(R.id.iv_delete);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvScore = view.findViewById(R.id.tv_score);
        TextView tvDownNum = view.findViewById(R.id.tv_down_num);
        RecyclerView rvIntroduction = view.findViewById(R.id.rv_introduction);

        tvTitle.setText(resourceInfo.getTitle());
        tvDownNum.setText("下载" + resourceInfo.getDownloadCount() + "次");
        tvScore.setText(resourceInfo.getCollectCount() + "积分");
        tvName.setText("贡献者:" + resourceInfo.getCreatorName());

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        adapter = new ResourcesAdapter(activity);
        adapter.setData(resourceList);
        rvIntroduction.setLayoutManager(new LinearLayoutManager(activity));
        rvIntroduction.setAdapter(adapter);

        rvIntroduction.addOnItemTouchListener(new OnRecyclerItemClickListener(rvIntroduction) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The layout position indexes resourceList directly, as that list backs the
                // adapter.
                int layoutPosition = vh.getLayoutPosition();
                // The first match wins. A zero file size only shows a toast. Type codes "5", "7",
                // "8" and "0" open their detail screens, "5" and "7" passing the id as "id" and
                // "8" and "0" as "resId". Group code "1" opens the player on an HLS playlist built
                // from the file id, and anything else opens the file preview.
                if (resourceList.get(layoutPosition).getFileSize() == 0) {
                    ToastUtils.showToast(activity, "该文件不存在");
                } else if (resourceList.get(layoutPosition).getTypeCode().equals("5")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", resourceList.get(layoutPosition).getId());
                    startActivityWithExtras(ResourceQuestionDetailActivity.class, bundle);
                } else if (resourceList.get(layoutPosition).getTypeCode().equals("7")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", resourceList.get(layoutPosition).getId());
                    startActivityWithExtras(ResourceWorkDetailActivity.class, bundle);
                } else if (resourceList.get(layoutPosition).getTypeCode().equals("8")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("resId", resourceList.get(layoutPosition).getId());
                    startActivityWithExtras(ResourceTeachPackageDetailActivity.class, bundle);
                } else if (resourceList.get(layoutPosition).getTypeCode().equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("resId", resourceList.get(layoutPosition).getId());
                    startActivityWithExtras(ResourcePackageDetailActivity.class, bundle);
                } else if (resourceList.get(layoutPosition).getGroupCode().equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://wx.resources.example/gateway/zuul/filesystem/file/m3u8/" + resourceList.get(layoutPosition).getFileId() + "/playlist.m3u8");
                    startActivityWithExtras(PlayerActivity.class, bundle);
                } else {
                    // The preview screen gets a parcelable model with the item's id, group code,
                    // file id, size, title and suffix and its check flag false, plus the file id
                    // and the title with suffix.
                    ResourcePackageModel model = new ResourcePackageModel();
                    model.setId(resourceList.get(layoutPosition).getId());
                    model.setGroupCode(resourceList.get(layoutPosition).getGroupCode());
                    model.setFileId(resourceList.get(layoutPosition).getFileId());
                    model.setFileSize(resourceList.get(layoutPosition).getFileSize());
                    model.setTitle(resourceList.get(layoutPosition).getTitle());
                    model.setSuffix(resourceList.get(layoutPosition).getSuffix());
                    model.setCheck(false);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", resourceList.get(layoutPosition).getFileId());
                    bundle.putString("title", resourceList.get(layoutPosition).getTitle() + resourceList.get(layoutPosition).getSuffix());
                    bundle.putParcelable("item_select_class", model);
                    startActivityWithExtras(ResourcePackagePreviewActivity.class, bundle);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }
        });

        dialog.show();
    }

    /**
     * 打开底部弹窗
     *
     * @param pop         弹窗
     * @param layoutResID 弹窗布局id
     */
    private void showPopup(CustomPopupWindow pop, int layoutResID) {
        // contentView is inflated, and its handlers wired, only for the download layout.
        View contentView = null;

        if (layoutResID == R.layout.pop_resources_download) {
            contentView = LayoutInflater.from(activity).inflate(layoutResID,
                    null);
            ImageView ivClose = contentView.findViewById(R.id.iv_close);
            TextView tvTitle = contentView.findViewById(R.id.tv_title);
            TextView btnDownload = contentView.findViewById(R.id.btn_download);

            // resourceInfo must already be set here; the caller checks it before calling.
            tvTitle.setText(resourceInfo.getTitle());

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            // Tapping the title records the download operation and fetches the file through
            // downloadFile, then closes the popup; the button instead opens
            // ResourcesManageActivity.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadFile();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityWithAnimation(ResourcesManageActivity.class);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        // A null pop gets a new focusable popup that closes on outside touch. The background
        // drawable goes with that, since older PopupWindow versions need one for outside touches
        // to dismiss it.
        if (pop == null) {
            pop = new CustomPopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.PopupAnimation);
            pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.init();
        }

        if (pop != null && !pop.isShowing()) {
            pop.setDimLevel(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setDimColor(Color.parseColor("#33000000"));
            pop.applyDim();
            //说明是底部弹出窗口
            int location[] = new int[2];
            layoutBelow.getLocationOnScreen(location);
            // measure(0, 0) passes unspecified specs, so the measured height is the content's
            // natural height even before the popup has been laid out.
            pop.getContentView().measure(0, 0);
            int popupHeight = pop.getContentView().getMeasuredHeight();
            int viewHeight = layoutBelow.getHeight();
            // y = location[1] + viewHeight - popupHeight puts the popup's bottom edge on the
            // bottom edge of layoutBelow. Example: a bar at y 1800 with height 120 and a popup
            // measuring 400 gives y 1520, so the popup spans 1520 to 1920 and covers the bar.
            pop.showAtLocation(layoutBelow, Gravity.NO_GRAVITY, location[0], viewHeight - popupHeight + location[1]);
        }
        pop.update();

        // Stored after showing so the close handlers built above dismiss this instance.
        popupWindow = pop;
    }

    /**
     * Requests the given page at five items per page, filtered by userId and teaching=1 and sorted
     * by createTime descending; results are appended to resourceList.
     */
    private void loadResourceList(int page) {
        String search = "userId=" + userId + ";teaching=1";
        Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(activity).searchResources(page, 5, search, "createTime=desc");
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null && response.body().data != null) {
                    SimplePageModel model = response.body().data;
                    resourceList.addAll(model.getAaData());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * First calls operateResource with the resource id and operation 2. Only after a reply with a
     * body does it check the size: zero shows a toast, otherwise the shared downloader fetches the
     * file named title plus suffix. A failed call downloads nothing.
     */
    private void downloadFile() {
        Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(activity).operateResource(resourceInfo.getId(), 2);
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, false, "") {
            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response != null && response.body() != null) {
                    if (resourceInfo.getFileSize() == 0) {
                        ToastUtils.showToast(activity, "该文件不存在");
                    } else {
                        downloader.download("http://wx.resources.example/gateway/zuul/filesystem/file/download/" + resourceInfo.getFileId(), resourceInfo.getTitle() + resourceInfo.getSuffix());
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
