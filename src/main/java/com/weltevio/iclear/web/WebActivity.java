/*
 * Hosts a single in-app web page whose address and header title come from the "url" and "title"
 * query parameters of the intent's data URI. onCreate reads the intent before building the web
 * view and then loads the page. A new intent delivered to a running activity reloads the page only
 * if it carries a data URI. The back key walks the web history first, and onDestroy releases the
 * view.
 */
package com.weltevio.iclear.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.web.WebPages;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.CommHeadBarLayout;

/*
 * WEB页面
 */

public class WebActivity extends BaseActivity {
    public ZWebView webView;
    public String url;
    public String title;

    public CommHeadBarLayout headBar;

    /**
     * Returning true after loading the URL in the same view keeps every link inside this activity.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    public WebChromeClient chromeClient = new WebChromeClient() {
    };

    public final ZWebView createWebView(Context context) {
        // Built on the application context rather than the activity.
        return new ZWebView(context.getApplicationContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取INTENT 数据
        parseIntentData();

        setContentView(R.layout.web_activity);

        this.headBar = findViewById(R.id.comm_head_bar_id);
        this.webView = createWebView(this);
        WebPages.setup(this.webView);
        FrameLayout wlayout = findViewById(R.id.web_container);
        wlayout.addView(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        loadContent(this.url, this.title);
    }

    public final void loadContent(String url, String title) {
        webView.loadUrl(url);
        headBar.setTitle(title);
    }

    @Override
    public void onDestroy() {
        // Nulled after release so the view cannot be used again later in teardown.
        if (webView != null) {
            webView.release();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is history. Once there is none, it falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false when the intent has no data URI, and url and title then keep their previous
     * values. A missing query parameter leaves the field null.
     */
    public final boolean parseIntentData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }

        url = uri.getQueryParameter("url");
        title = uri.getQueryParameter("title");

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so parseIntentData reads the new one.
        setIntent(intent);

        if (parseIntentData()) {
            loadContent(this.url, this.title);
        }
    }

    @Override
    public boolean isStatusTxtDark() {
        return true;
    }
}
