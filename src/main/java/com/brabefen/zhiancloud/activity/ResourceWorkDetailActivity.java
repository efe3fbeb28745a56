/*
 * Shows an electronic assignment page in a web view, addressed by a work id from the launching
 * intent. initData reads stored credentials and builds the page URL from baseUrl, the stored
 * values and a JSON parameter holding the work id. It sets up the web view and loads the URL right
 * away. onCreate then requests storage and camera permissions, and onDestroy passes the web view
 * to the inherited clearWebCookies.
 */
package com.brabefen.zhiancloud.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.storage.KeyValueStore;
import com.brabefen.zhiancloud.storage.SharedPrefsStore;
import com.brabefen.zhiancloud.util.PermissionHelper;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

/**
 * 电子作业详情
 */
public class ResourceWorkDetailActivity extends BaseActivity {

	private KeyValueStore preferences;
	private String userId;
	private String token;

	@BindView(R.id.title_head_bar) TitleHeaderBar titleHeaderBar;
	@BindView(R.id.webView_content) WebView webView_content;
	@BindView(R.id.h_progress) ProgressBar htmlProgress;
	private String workId;
	private String baseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_work_detail);
		ButterKnife.bind(this);
		// Must be set before initData, which builds and loads the page URL immediately.
		baseUrl = "http://wx.portal.example/business-mobile/#/task/taskDetail";
		initData();

		// These requests run after the page has begun loading; all three use request code 1.
		PermissionHelper.requestPermission(activity, 1, Manifest.permission.READ_EXTERNAL_STORAGE);
		PermissionHelper.requestPermission(activity, 1, Manifest.permission.CAMERA);
		PermissionHelper.requestPermission(activity, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private void initData() {
		if (preferences == null) {
			preferences = SharedPrefsStore.getInstance(CustomApplication.getAppContext());
		}
		if (!preferences.isReady()) {
			preferences.init();
		}
		userId = preferences.get("userId", "");
		token = preferences.get("token", "");

		titleHeaderBar.setTitle("电子作业详情");
		titleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras workId stays null; Gson skips null fields by default, so the param
			// value then becomes "{}".
			workId = bundle.getString("id");
		}

		WebSettings settings = webView_content.getSettings();

		// Pins text zoom at 100 percent for this page.
		settings.setTextZoom(100);


		WorkParam param = new WorkParam();
		param.workId = workId;
		Gson gson = new Gson();
		String params = gson.toJson(param);


		// Query values are concatenated without encoding; a work id of 7 ends the URL with
		// "&param={"a":"7"}".
		String pageUrl = baseUrl + "?os=ANDROID&userId=" + userId + "&token=" + token + "&loginName=" + preferences.get("userAccount", "") + "&deviceId=" + preferences.get("deviceId", "") + "&param=" + params;

		// These settings are applied before loadUrl below, so the first page load already runs
		// with JavaScript enabled.
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Returning true after loading the URL in the same view keeps link navigation inside this
		// web view.
		webView_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView_content.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				htmlProgress.setProgress(newProgress);
				if (newProgress == 100) {
					htmlProgress.setVisibility(View.GONE);
				} else {
					htmlProgress.setVisibility(View.VISIBLE);
				}
			}
		});

		webView_content.loadUrl(pageUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, and hands the inherited clearWebCookies this activity's web
		// view.
		clearWebCookies(webView_content);

	}

	/**
	 * Only serialised by Gson to build the param query value; it holds just the work id.
	 */
	class WorkParam {
		// 序列化时使用的键名
		@SerializedName("a")
		public String workId;
	}
}
