/*
 * Shows one question's detail page in a web view, fetched through a work id passed in the
 * launching intent. initData reads the user's stored credentials and the "id" extra, then calls
 * loadQuestion. That call asks the gateway for the work info; only when the response carries a
 * paper question does loadWebView build the page URL. The URL combines detailUrl, the stored
 * values and a JSON parameter, and is loaded with a progress bar that hides at 100.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Bundle;
import android.view.View;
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
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.QuestionListModel;
import com.brabefen.zhiancloud.model.ResourceWorkModel;
import com.brabefen.zhiancloud.view.BaseWebView;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 资源/试题列表中查询试题详情
 */
public class ResourceQuestionDetailActivity extends BaseActivity {

	/**
	 * Obtained lazily in initData and read again in loadWebView for the account name and device
	 * id, so initData must run before any page URL is built.
	 */
	private KeyValueStore preferences;
	private String userId;
	private String token;

	@BindView(R.id.title) TitleHeaderBar titleHeaderBar;
	@BindView(R.id.h_progress) ProgressBar hProgress;
	@BindView(R.id.webview) BaseWebView webview;

	private String detailUrl;
	private String detailId;

	private QuestionListModel paperQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		// Must be assigned before initData, because the request it starts can reach loadWebView,
		// which appends the query string to this value.
		detailUrl = "http://wx.portal.example/business-mobile/#/task/taskDetail";


		initData();
	}

	private void initData() {
		if (preferences == null) {
			preferences = SharedPrefsStore.getInstance(CustomApplication.getAppContext());
		}
		// init is called only when the store reports it is not ready, so repeated entry into
		// initData does not re-initialise it.
		if (!preferences.isReady()) {
			preferences.init();
		}
		// Missing keys fall back to the empty string, so the URL then carries "userId=" or
		// "token=" with an empty value rather than failing.
		userId = preferences.get("userId", "");
		token = preferences.get("token", "");

		titleHeaderBar.setTitle("试题详情");
		titleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// getExtras returns null when the activity is started without extras; detailId then stays
		// null and loadQuestion still runs with that null id.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			detailId = bundle.getString("id");
		}
		loadQuestion(detailId);
	}

	/**
	 * The request is enqueued asynchronously, so this returns at once. The page is loaded only if
	 * the response, its body, its data and the paper question are all non-null. On any other
	 * outcome, including onFail, the screen keeps its empty web view.
	 */
	public void loadQuestion(String workId) {
		Call<BaseModel<ResourceWorkModel>> resourceWorkCall = RetrofitClients.createLegacyGatewayService(activity).getWorkInfo(workId);
		resourceWorkCall.enqueue(new LoadingCallback<BaseModel<ResourceWorkModel>>(resourceWorkCall,activity, true,"") {
			@Override
			public void onSuccess(Response<BaseModel<ResourceWorkModel>> response) {
				if (response != null && response.body() != null && response.body().data != null) {
					ResourceWorkModel model = response.body().data;
					paperQuestion = model.getPaperQuestion();
					if (paperQuestion != null) {
						loadWebView();
					}
				}
			}

			@Override
			public void onFail() {
			}
		});
	}

	/**
	 * Serialises the question id into a one-field JSON object and appends it, unencoded, as the
	 * last query value. For an id of 42 the URL ends with "&param={"a":"42"}", after os=ANDROID,
	 * userId, token, loginName and deviceId in that order.
	 */
	private void loadWebView() {
		QuestionParam param = new QuestionParam();
		param.questionId = paperQuestion.getId();
		Gson gson = new Gson();
		String params = gson.toJson(param);
		String pageUrl = detailUrl + "?os=ANDROID&userId=" + userId + "&token=" + token + "&loginName=" + preferences.get("userAccount", "") + "&deviceId=" + preferences.get("deviceId", "") + "&param=" + params;

		// Returning true after loading the URL in the same view keeps every link navigation inside
		// this web view instead of handing it to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setOnWebCallback(new BaseWebView.WebViewCallback() {
			@Override
			public void onPageStarted(String url) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onTitleReceived(String title) {
			}

			@Override
			public void onResourceLoaded(WebView view, String url) {
			}

			@Override
			public void onProgress(int progress) {
				// The bound field can be cleared while callbacks are still arriving, so the bar is
				// touched only while it is still set.
				if (hProgress != null) {
					hProgress.setProgress(progress);
					if (progress == 100) {
						hProgress.setVisibility(View.GONE);
					} else {
						hProgress.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		webview.loadUrl(pageUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Used only as the shape Gson writes for the param query value; it holds just the question id.
	 */
	class QuestionParam {
		// 序列化时使用的键名
		@SerializedName("a")
		public String questionId;
	}

}
