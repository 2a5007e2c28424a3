/*
 * Shows an order page, whose URL comes in an Intent extra, inside a full-screen WebView with
 * JavaScript on. Launcher.start writes that extra, and onCreate checks it before anything is
 * built: a null, blank or non-http(s) URL is logged and the activity finishes. Page scripts can
 * call OrderJsCallback through the registered interface name. Back presses step through the
 * WebView history before closing the activity.
 */
package cn.valronor.sdk.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.valronor.sdk.base.util.logE
import cn.valronor.sdk.base.util.logI

@SuppressLint("SetJavaScriptEnabled")
class OrderActivity : Activity() {

    private lateinit var webView: WebView

    private val jsCallback by lazy { OrderJsCallback() }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderUrl = intent.getStringExtra(EXTRA_ORDER_URL)
        val legal = when {
            orderUrl.isNullOrBlank() -> false to "Empty url"

            Uri.parse(orderUrl).scheme !in listOf("http", "https") ->
                false to "Illegal url: [$orderUrl]"

            else -> true to ""
        }
        if (legal.first.not()) {
            logE(legal.second)
            finish()
        } else {
            webView = WebView(this)
            webView.settings.javaScriptEnabled = true
            // Page scripts reach jsCallback as a global object under this name, and only its
            // @JavascriptInterface methods are callable.
            webView.addJavascriptInterface(jsCallback, JS_INTERFACE_NAME)
            // A plain WebViewClient keeps link navigation inside this WebView instead of opening a
            // browser.
            webView.webViewClient = WebViewClient()
            setContentView(webView)
            // The !! cannot fail here, because the blank check above already rejected null.
            webView.loadUrl(orderUrl!!)
        }

    }

    companion object Launcher {
        private const val EXTRA_ORDER_URL = "extra_order_url"
        private const val JS_INTERFACE_NAME = "valronorSdk_android"

        fun start(context: Context, url: String) {
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra(EXTRA_ORDER_URL, url)
            context.startActivity(intent)
        }
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread, and for now they only
     * log.
     */
    class OrderJsCallback {

        @Suppress("unused")
        @JavascriptInterface
        fun onRemoveOrder() {
            logI("onRemoveOrder")
        }

        @Suppress("unused")
        @JavascriptInterface
        fun onOrderSuccess() {
            logI("onOrderSuccess")
        }
    }

}
