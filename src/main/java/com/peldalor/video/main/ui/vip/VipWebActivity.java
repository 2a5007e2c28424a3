/*
 * Shows a web page in a WebView. onCreate reads the url extra from the launching intent and turns
 * on JavaScript, DOM storage, the database and the app cache. It also allows mixed content and
 * cookies, including third-party cookies on API 21 and later, and then loads the page.
 * UrlOverrideClient keeps taps on http and https links inside this WebView and blocks other
 * schemes.
 */
package com.peldalor.video.main.ui.vip;

import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldalor.video.main.R;
import com.peldalor.video.main.base.BackBaseActivity;

/**
 * vip网页页面
 */

public class VipWebActivity extends BackBaseActivity {

    private WebView webView;
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_web;
    }

    @Override
    public void initViews() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initListeners() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // webView is read right after super.onCreate, so initViews must already have bound it by
        // this point.
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, lets https pages load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置WeBView属性，运行执行JS脚本
        webSettings.setJavaScriptEnabled(true);

        //不允许访问文件
        webSettings.setAllowFileAccess(false);

        //开启Application Caches功能
        webSettings.setAppCacheEnabled(true);

        // Together, the wide viewport and overview mode fit the page width to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //设置WebView支持缩放
        webSettings.setSupportZoom(true);
        //设置WebView支持缩放使用的内置缩放机制
        webSettings.setBuiltInZoomControls(true);
        //隐藏WebView缩放按钮
        webSettings.setDisplayZoomControls(false);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        //开启js脚本自动弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        //Cookie对象，使用这个类来设置Cookie属性
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            // Third-party cookies are set per WebView, and only from API 21 onward.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // This static setting applies to the whole app, not just this WebView.
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager.setAcceptCookie(true);

        // Only reads the cookie setting; the returned value is discarded.
        cookieManager.acceptCookie();

        webView.setWebViewClient(new UrlOverrideClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 640f;
    }

    private class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the link. Non-web links are blocked,
            // while web links tapped in the page load here. The first loadUrl does not pass
            // through this method.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                return true;
            }
            return false;
        }
    }
}
