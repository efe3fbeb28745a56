/*
 * Hosts the app's web pages in a WebView and connects them to native features. onCreate binds the
 * views, reads the stored token, registers JsBridge under the name "androidface" and loads the
 * start page with that token appended; WebView callbacks then drive the title, the progress bar
 * and the back arrow. Page scripts call JsBridge to dial a number, register push tags, or pick
 * images, videos or a file. Picker results come back through onActivityResult, which uploads them
 * and reports to the page by running a JavaScript callback chosen by uploadType. Permission
 * prompts return through onRequestPermissionsResult before the dial or the file chooser goes
 * ahead.
 */
package com.brabefen.zhiancloud.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.storage.KeyValueStore;
import com.brabefen.zhiancloud.util.ActivityStack;
import com.brabefen.zhiancloud.util.FileUploader;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.util.ToastUtils;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.UploadModel;
import com.brabefen.zhiancloud.view.BaseWebView;
import com.brabefen.zhiancloud.view.ProgressHudDialog;
import com.brabefen.zhiancloud.view.SoftInputLayoutFixer;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.data.MediaFile;

import cwj.androidfilemanage.activity.MainFragmentActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity field and the showMessage and showToast helpers used below are inherited through
 * BaseActivity.
 */
public class MainActivity extends BaseActivity {

    /**
     * These three fields are filled by ButterKnife.bind in onCreate and stay null until that call.
     */
    @BindView(R.id.title) TitleHeaderBar titleBar;
    @BindView(R.id.h_progress) ProgressBar hProgress;
    @BindView(R.id.webview) BaseWebView webview;

    /**
     * Application-wide key-value storage, used here for "token" and "userId".
     */
    private KeyValueStore preferences = null;

    /**
     * Time in milliseconds of the last back press on the root page; starting at 0 makes the first
     * press always exceed the 2000 ms window and show the prompt.
     */
    private long lastBackPressed = 0;
    /**
     * What code for AliasHandler messages; it has the same value as request code 1001, but the two
     * are never compared.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Set by JsBridge.call and read again in onRequestPermissionsResult, so the number survives
     * the permission dialog.
     */
    String phone;
    /**
     * Chooses which page callback notifyUploadFinished runs; approvalUploadImg sets 0, which
     * matches no case there.
     */
    private int uploadType;
    private String token;
    /**
     * Target address handed over by approvalUploadImg and posted to by uploadApprovalFile.
     */
    private String uploadUrl;

    /**
     * Overwritten on each bridge call and read only right after it is set.
     */
    private boolean permissionGranted;
    /**
     * Requested with code 1; the result is handled in case 1 of onRequestPermissionsResult.
     */
    private String[] phonePermissions = new String[]{
            Manifest.permission.CALL_PHONE
    };
    /**
     * Requested with code 2; onRequestPermissionsResult reads the results at index 0 and 1 in this
     * same order.
     */
    private String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private FileUploader uploader;
    private ProgressHudDialog loadingDialog;
    /**
     * Created in getUserId; aliasCallback reuses it to re-send tags after a timeout.
     */
    private AliasHandler aliasHandler;//Alias Handler
    /**
     * Items picked for upload; uploadSelectedFile walks it by index.
     */
    private ArrayList<MediaFile> selectedFiles = new ArrayList<>();
    /**
     * Results gathered across one chain of uploads, sent to the page as JSON and then cleared.
     */
    private ArrayList<UploadModel.ResultBean> uploadedFiles = new ArrayList<>();

    /**
     * Receives the JPush setTags result: code 0 is logged as success, 6002 (timeout) re-posts the
     * same tags, and any other code is only logged.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("jpush", "Set tag and alias success");
                    break;
                case 6002:
                    Log.i("jpush", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // The retry waits 10*1000 = 10000 ms; aliasHandler is already set because
                    // getUserId creates it before the first setTags call.
                    aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(MSG_SET_ALIAS, tags), 10*1000);
                    break;
                default:
                    Log.e("jpush", "Failed with errorCode = " + code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SoftInputLayoutFixer.attach(findViewById(android.R.id.content));
        // Must run before any use of titleBar, hProgress or webview below.
        ButterKnife.bind(this);
        preferences = CustomApplication.getInstance().getStorage();
        // An empty string is used when no token is stored.
        token = preferences.get("token", "");
        uploader = new FileUploader(activity);

        titleBar.hideLeftView();
        // Cookie acceptance is switched on before the first page load below.
        initCookies();
        // Page scripts reach these methods as window.androidface.<name>; only methods marked
        // @JavascriptInterface are visible to them.
        webview.addJavascriptInterface(new JsBridge(), "androidface");
        // Third-party cookie control only exists from Lollipop on; older versions skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        }
        webview.setOnWebCallback(new BaseWebView.WebViewCallback() {
            @Override
            public void onTitleReceived(String title) {
                titleBar.setTitle(title);
            }

            @Override
            public void onProgress(int newProgress) {
                if (hProgress != null) {
                    hProgress.setProgress(newProgress);
                    // The bar hides at 100 and shows again at any lower value, so each new load
                    // brings it back.
                    if (newProgress == 100) {
                        hProgress.setVisibility(View.GONE);
                    } else {
                        hProgress.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageStarted(String url) {
            }

            @Override
            public void onPageFinished(WebView view,String url) {
                // The back arrow is shown only while the WebView has history; onResourceLoaded
                // repeats the check so navigation inside a page also updates it.
                if (webview.canGoBack()) {
                    titleBar.showLeftView();
                } else {
                    titleBar.hideLeftView();
                }
            }

            @Override
            public void onResourceLoaded(WebView view, String url) {
                if (webview.canGoBack()) {
                    titleBar.showLeftView();
                } else {
                    titleBar.hideLeftView();
                }
            }
        });

        // The stored token is appended to the query string as it is, so an empty token yields an
        // empty TOKEN value.
        String url = "http://wx.campus.example/cloud/pages/register/index?OS=Android&TOKEN=" + token;
        webview.loadUrl(url);

        // The title bar's left button behaves like the hardware back key in onKeyDown.
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    // Double press to exit within 2*1000 = 2000 ms: a press at t=10000 shows the
                    // prompt, a second at 11500 (difference 1500) finishes, while one at 12500
                    // (difference 2500) shows the prompt again and restarts the window.
                    if (System.currentTimeMillis() - lastBackPressed > 2 * 1000) {
                        showMessage("再按一次退出程序");
                        lastBackPressed = System.currentTimeMillis();
                    } else {
                        finish();
                        System.exit(0);
                    }
                }
            }
        });
    }

    /**
     * Consumes only the back key by returning true; other keys return false without reaching
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                if (System.currentTimeMillis() - lastBackPressed > 2 * 1000) {
                    showMessage("再按一次退出程序");
                    lastBackPressed = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * CookieSyncManager.createInstance has to come before getInstance, which throws if no instance
     * exists.
     */
    private void initCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1000: // 多选图片
            case 1001: // 多选图片和视频
                selectedFiles.clear();
                // The picker returns its selection in the "selectItems" extra, which replaces the
                // list.
                selectedFiles = data.getParcelableArrayListExtra("selectItems");
                if (selectedFiles.size() > 0) {
                    // Uploads start from index 0 and chain through the list; the dialog shown next
                    // is dismissed by uploadSelectedFile after the last file.
                    uploadSelectedFile(0);
                }
                showUploadDialog("文件正在上传");
                break;

            case 1002: // 单选文件
                selectedFiles.clear();
                // The chooser returns a path in "file_chooser"; it is wrapped in a MediaFile so
                // the same upload chain as for images handles it, without the upload dialog.
                String fileName = data.getStringExtra("file_chooser");
                if (fileName != null) {
                    File file = new File(fileName);
                    if (!file.exists()) {
                        Toast.makeText(activity,"文件不存在",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MediaFile mediaFile = new MediaFile();
                    mediaFile.setPath(fileName);
                    selectedFiles.add(mediaFile);
                    uploadSelectedFile(0);
                } else {
                    ToastUtils.showToast(activity,"上传文件失败");
                }
                break;

            case 1003: // 选择审批附件图片
                selectedFiles.clear();
                selectedFiles = data.getParcelableArrayListExtra("selectItems");
                // Only the first item is used, matching the picker's max count of 1 in
                // approvalUploadImg.
                File localFile = new File(selectedFiles.get(0).getPath());
                // 1024 * 1024 * 10 = 10485760 bytes; a larger image shows a toast and is not
                // uploaded.
                if (localFile.length() > 1024 * 1024 * 10){
                    Toast.makeText(activity,"图片不得大于10M",Toast.LENGTH_SHORT).show();
                    return;
                }
                uploadApprovalFile(localFile);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // 拨打电话
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                            showToast("请插入SIM卡");
                            return;
                        }
                        if (phone == null || phone.equals("")) {
                            showToast("电话号码为空");
                            return;
                        }
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        showToast("没有拨打电话权限，请前往后台开启");
                    }
                }
                break;

            case 2:
                if (grantResults.length >= 1) {
                    int readStorage = grantResults[0]; // 读取存储权限
                    int writeStorage = grantResults[1]; // 写入存储权限
                    // The chooser opens only if both read and write storage are granted.
                    if (readStorage == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED) {
                        // 上传文件
                        Intent intent = new Intent(activity, MainFragmentActivity.class);
                        startActivityForResult(intent, 1002);
                    } else {
                        ToastUtils.showToast(activity,"没有读取存储权限，请前往后台开启");
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void uploadApprovalFile(File localFile) {
        // The file is sent as one multipart part named "file" carrying its own file name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), localFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", localFile.getName(), requestBody);
        Call<BaseModel<String>> call = RetrofitClients.createLegacyGatewayService(activity).uploadApprovedFile(uploadUrl, part);
        call.enqueue(new LoadingCallback<BaseModel<String>>(call,activity,true,"正在上传") {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Response<BaseModel<String>> response) {
                if (response.body() == null) return;
                // The returned data string is placed inside single quotes as the argument to the
                // page's backFn.
                webview.loadUrl("javascript:window.myApproval.detail.backFn('" + response.body().data + "')");
                uploadedFiles.clear();
            }
        });
    }

    /**
     * Each upload starts the next from its listener, so files go up one at a time in list order. A
     * null bean is skipped without ending the chain; with three files, index 0 leads to 1, then 2,
     * and at 2 the test 2 < 2 fails, so the dialog hides and the page is notified. The reported
     * list can therefore be shorter than the selection.
     */
    private void uploadSelectedFile(final int index) {
        uploader.uploadWithListener(new FileUploader.UploadListener() {
            @Override
            public void onUploaded(UploadModel.ResultBean bean) {
                if (bean != null) {
                    uploadedFiles.add(bean);
                    if (index < selectedFiles.size() - 1) {
                        uploadSelectedFile(index + 1);
                    } else {
                        hideUploadDialog();
                        notifyUploadFinished();
                    }
                } else {
                    if (index < selectedFiles.size() - 1) {
                        uploadSelectedFile(index + 1);
                    } else {
                        hideUploadDialog();
                        notifyUploadFinished();
                    }
                }
            }
        }, new File(selectedFiles.get(index).getPath()));
    }

    private void notifyUploadFinished() {
        // fastjson turns the list into a JSON array, inserted directly as the JavaScript argument.
        String result = JSON.toJSONString(uploadedFiles);
        // Types 1 to 11 each pick one page callback; any other value runs nothing but still clears
        // the list.
        switch (uploadType) {
            case 1:
                webview.loadUrl("javascript:window.me.index.uploadBack(" + result + ")");
                break;

            case 2:
                webview.loadUrl("javascript:window.diningHall.add.uploadBack(" + result + ")");
                break;

            case 3: // 学生作品
                webview.loadUrl("javascript:window.studentWork.detail.uploadBack(" + result + ")");
                break;

            case 4: // 动态圈发布
                webview.loadUrl("javascript:window.dynamic.index.uploadBack(" + result + ")");
                break;

            case 5: // 班级相册
                webview.loadUrl("javascript:window.classAlbum.uploader.uploadBack(" + result + ")");
                break;

            case 6: // 通知公告发布
                webview.loadUrl("javascript:window.classNotice.add.uploadBack(" + result + ")");
                break;

            case 7: // 发布作业
                webview.loadUrl("javascript:window.task.add.uploadBack(" + result + ")");
                break;

            case 8: // 故障申报
                webview.loadUrl("javascript:window.repair.initiate.uploadBack(" + result + ")");
                break;

            case 9:
                webview.loadUrl("javascript:window.face.index.uploadBack(" + result + ")");
                break;

            case 10: // 填写维修评价上传
                webview.loadUrl("javascript:window.repair.fillRepairIdea.uploadBack(" + result + ")");
                break;
            case 11:
                webview.loadUrl("javascript:window.myApproval.detail.uploadBack(" + result + ")");
                break;

            default:
                break;
        }
        // Clearing here makes the next batch start empty.
        uploadedFiles.clear();
    }

    private void showUploadDialog(String message) {
        // The dialog is built once; later calls show the same instance again and keep its first
        // message.
        if (loadingDialog == null) {
            loadingDialog = ProgressHudDialog.showProgress(this, StringUtils.isEmpty(message) ? "正在上传..." : message, true, true, null);
        } else {
            loadingDialog.show();
        }
    }

    public void hideUploadDialog() {
        // Does nothing if the dialog was never created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出
        preferences.put("token", "");
    }

    /**
     * Methods here are called from the page through the "androidface" name registered in onCreate.
     */
    public class JsBridge {

        @JavascriptInterface
        public void logout() {
            // Starts the login screen and then finishes every activity held by ActivityStack.
            Intent intent = new Intent(activity,LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ActivityStack.getInstance().finishAll();
        }

        @JavascriptInterface
        public void targetResourceCenter() {
            Intent intent = new Intent(activity,TeachResourceNewActivity.class);
            startActivity(intent);
            // Bridge calls come on the WebView's JavaBridge thread; the WebView is used on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webview.canGoBack()) {
                        webview.goBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void call(String phoneNumber) {
            // The number is stored first so the permission callback can dial it if the request is
            // granted.
            phone = phoneNumber;
            permissionGranted = ContextCompat.checkSelfPermission(activity, phonePermissions[0]) == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                // Dialing continues in onRequestPermissionsResult case 1 once the user answers.
                ActivityCompat.requestPermissions(activity, phonePermissions, 1);
            } else {
                TelephonyManager tm = (TelephonyManager) MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    showToast("请插入SIM卡");
                } else if (phone == null || phone.equals("")) {
                    showToast("电话号码为空");
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }

        @JavascriptInterface
        public void getUserId(String userId) {
            // Stores the user id, then registers a one-element tag set holding it through a new
            // AliasHandler; each call replaces the handler.
            preferences.put("userId", userId);
            aliasHandler = new AliasHandler(activity);
            Set<String> tags = new HashSet<>();
            tags.add(userId);
            aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_ALIAS, tags));
        }

        @JavascriptInterface
        public void approvalUploadImg(String url) {
            // Resets uploadType to 0 and opens a single-image picker with code 1003, whose result
            // goes to uploadApprovalFile instead of the batch chain.
            uploadType = 0;
            uploadUrl = url;
            ArrayList<MediaFile> initialSelection = new ArrayList<>();
            ImagePicker.getInstance()
                    .setTitle("选择图片")
                    .showCamera(false)
                    .showImage(true)
                    .showVideo(false)
                    .setMaxCount(1)
                    .setImageLoader(new GlideImageLoader())
                    .start(activity, 1003, initialSelection);
        }

        @JavascriptInterface
        public void uploadImg(int maxCount, int type) {
            // Images only, up to maxCount, with code 1000; the type picks the page callback once
            // the batch finishes.
            uploadType = type;
            ArrayList<MediaFile> initialSelection = new ArrayList<>();
            ImagePicker.getInstance()
                    .setTitle("选择图片")
                    .showCamera(false)
                    .showImage(true)
                    .showVideo(false)
                    .setMaxCount(maxCount)
                    .setImageLoader(new GlideImageLoader())
                    .start(activity, 1000, initialSelection);
        }

        @JavascriptInterface
        public void uploadImgVideo(int maxCount, int type) {
            // Same as uploadImg but also shows videos and uses code 1001.
            uploadType = type;
            ArrayList<MediaFile> initialSelection = new ArrayList<>();
            ImagePicker.getInstance()
                    .setTitle("选择图片和视频")
                    .showCamera(false)
                    .showImage(true)
                    .showVideo(true)
                    .setMaxCount(maxCount)
                    .setImageLoader(new GlideImageLoader())
                    .start(activity, 1001, initialSelection);
        }

        @JavascriptInterface
        public void uploadFile(int type) {
            // When permission is missing, the request goes out with code 2 and the chooser opens
            // from onRequestPermissionsResult.
            uploadType = type;
            int readStorage = ContextCompat.checkSelfPermission(activity, storagePermissions[0]); // 读取存储权限
            int writeStorage = ContextCompat.checkSelfPermission(activity, storagePermissions[1]); // 写入存储权限
            permissionGranted = readStorage == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                ActivityCompat.requestPermissions(activity, storagePermissions, 2);
            } else {
                // 上传文件
                Intent intent = new Intent(activity, MainFragmentActivity.class);
                startActivityForResult(intent, 1002);
            }
        }
    }

    // Holds the activity weakly so queued messages do not keep it alive.
    private class AliasHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public AliasHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Drops the message if the activity has been collected.
                    if (activityRef.get() == null) return;
                    Log.d("jpush", "Set alias in handler.");
                    // The cast relies on every sender placing a Set<String> of tags in msg.obj, as
                    // getUserId and aliasCallback both do.
                    JPushInterface.setTags(CustomApplication.getAppContext(), (Set<String>) msg.obj, aliasCallback);
                    break;

                default:
                    Log.i("jpush", "Unhandled msg - " + msg.what);
            }
        }
    }
}
