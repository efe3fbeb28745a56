/*
 * Previews one item of a resource package. It reads the id, title and parcelable item from the
 * extras, sets the title, and shows either a web page in a WebView or an image. Items with group
 * code "3" load the page for the id extra; every other group loads the thumbnail for the item's
 * file id. A progress bar follows the page load.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

public class ResourcePackagePreviewActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleHeaderBar titleHeaderBar;
    @BindView(R.id.web)
    WebView webView;
    @BindView(R.id.h_progress)
    ProgressBar htmlProgress;
    @BindView(R.id.iv)
    ImageView imageView;
    private String itemId;
    private String title;
    private ResourcePackageModel resourcePackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_package_preview);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing id or title defaults to an empty string.
            itemId = bundle.getString("id", "");
            title = bundle.getString("title", "");
            // The branch below reads this item's group code and file id, so callers must pass it
            // under this key.
            resourcePackage = bundle.getParcelable("item_select_class");
            titleHeaderBar.setTitle(title);
        }
        titleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar tracks progress from 0 to 100. It hides at 100 and shows again whenever
                // a later load reports less.
                htmlProgress.setProgress(newProgress);
                if (newProgress == 100) {
                    htmlProgress.setVisibility(View.GONE);
                } else {
                    htmlProgress.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.requestFocus();
        if (resourcePackage.getGroupCode().equals("3")) {
            webView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // The page path takes the id extra, not the item's file id.
            String url = "http://files.example/gateway/zuul/filesystem/simplePlayer/" + itemId;
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            GlideImageLoader imageLoader = new GlideImageLoader();
            imageLoader.loadPreImage(imageView, "http://files.example/gateway/zuul/filesystem/file/thumbnail/" +
                    resourcePackage.getFileId());
        }
    }
}
