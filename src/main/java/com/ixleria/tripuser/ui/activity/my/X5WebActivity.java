/*
 * Shows the page at the "url" extra in a WebView with JavaScript on, titled by the "title" extra;
 * the toolbar's back arrow walks back through the page history before closing.
 */
package com.ixleria.tripuser.ui.activity.my;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.widget.Toolbar;

/**
 * A web page under the app's toolbar: extras "title" and "url".
 */
public class X5WebActivity extends BaseActivity {

    private Toolbar toolbar;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_x5web;
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        toolbar.setTitle(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Some callers' addresses start with a space.
        webView.loadUrl(url == null ? "" : url.trim());
    }

    @Override
    protected void initListener() {
        toolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                // Back steps to the previous page while one exists; only at the first page does it
                // close the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public void rightClick() {
            }
        });
    }
}
