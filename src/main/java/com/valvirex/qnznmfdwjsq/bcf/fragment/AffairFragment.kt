/*
 * Hosts a web page in an AgentWeb-managed WebView inside the fragment's webContainer. startOperate
 * takes the address from the arguments or the constructor, appends an x-wlj-app query parameter,
 * stores the result in fragmentUrl, and then builds the web view and loads it. Navigation requests
 * go through handleUrlLoading: http, https and ftp stay in the WebView, while alipays and alipay
 * links are handed to another app through an ACTION_VIEW intent, with a download page opened when
 * no app handles them. onPageFinished hides lodingDialog, and onResume reloads the page each time
 * the fragment resumes.
 */
package com.valvirex.qnznmfdwjsq.bcf.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.belnevel.common.base.BaseFragment
import com.belnevel.common.base.BaseViewModel
import com.belnevel.common.utils.AppInstanceUtils
import com.hjq.toast.Toaster
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.valvirex.qnznmfdwjsq.bcf.databinding.FragmentAffairBinding

class AffairFragment(url:String = "") : BaseFragment<FragmentAffairBinding, BaseViewModel>() {
    private lateinit var agentWeb: AgentWeb
    var lodingDialog: QMUITipDialog? = null
    /**
     * Starts as the constructor value and is replaced in startOperate by the address with the
     * query parameter added.
     */
    var url = url
    private var shouldReloadInResume = true
    /**
     * Holds the final address that both go() in setupAgentWeb and loadWebViewUrl load.
     */
    var fragmentUrl=""
    private val webChromeClient = AffairWebChromeClient()

    init {
        // Also kept in the arguments, which Android hands back when it restores this fragment
        // through the no-argument constructor.
        if (url.isNotEmpty()) arguments = Bundle().apply { putString("url", url) }
    }

    private val webViewClient = object : WebViewClient() {
        // Returning false lets the WebView load the URL itself, and true means handleUrlLoading
        // has dealt with it; a null URL becomes empty and falls through to false.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return handleUrlLoading(url ?: "")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Runs after every finished navigation, including reloads and redirects, and hides the
            // loading tip if one was assigned.
            lodingDialog?.dismiss()
            super.onPageFinished(view, url)
        }
    }

    override fun clickListener() {

    }

    override fun observeViewModel() {
    }

    override fun getViewModel(): Class<BaseViewModel>? = BaseViewModel::class.java



    /**
     * The argument takes precedence over the constructor value, so a restored fragment still gets
     * its address; for example, page?a=1 becomes page?a=1&x-wlj-app=<package name>.
     */
    override fun startOperate() {
        // 1. 添加基础参数
        url = addQueryParams(
            arguments?.getString("url") ?: url,
            mapOf("x-wlj-app" to AppInstanceUtils.getPackageName())
        )

        // 2. 更新 Fragment 变量
        fragmentUrl = url

        // 3. 加载WebView
        setupAgentWeb()
        // Loads fragmentUrl through AgentWeb's url loader after the settings in setupAgentWeb have
        // been applied; go() has already requested the same address.
        loadWebViewUrl()
    }
    private fun loadWebViewUrl() {

        Log.e("AgentWeb", "最终加载URL: $fragmentUrl")
        agentWeb.urlLoader.loadUrl(fragmentUrl)

    }
    //初始化webview
    private fun setupAgentWeb() {
        // Index -1 appends the web view at the end of webContainer, and the -1, -1 layout params
        // are MATCH_PARENT for width and height.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(mBinding.webContainer, -1, FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setWebChromeClient(webChromeClient)
            .setWebViewClient(webViewClient)
            .createAgentWeb()
            .ready()
            .go(fragmentUrl)

        // 获取 WebView 实例并设置额外配置
        agentWeb.webCreator.webView.apply {
            // 确保 JavaScript 启用
            settings.apply {
                // JavaScript and DOM storage are both switched on for pages that rely on scripts
                // or localStorage.
                javaScriptEnabled = true
                domStorageEnabled = true
                // The wide viewport together with overview mode lays the page out at its viewport
                // width and zooms it out to fit the screen.
                useWideViewPort = true
                loadWithOverviewMode = true
                builtInZoomControls = false
                displayZoomControls = false
                setSupportMultipleWindows(false)
                cacheMode = WebSettings.LOAD_DEFAULT
                allowFileAccess = true
                allowContentAccess = true
                defaultTextEncodingName = "utf-8"
            }

            // 禁用左右和上下滚动条
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER

            setOnTouchListener { v, event ->
                // 始终禁止父布局拦截；多指触摸时消费事件，单指交给 WebView 处理
                when {
                    // Returning true stops multi-finger events from reaching the WebView, so pinch
                    // gestures do nothing; single-finger events return false and go to the
                    // WebView's own handling.
                    event.pointerCount > 1 -> {
                        v.parent?.requestDisallowInterceptTouchEvent(true)
                        true
                    }
                    else -> {
                        v.parent?.requestDisallowInterceptTouchEvent(true)
                        false
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        if (shouldReloadInResume) {
            agentWeb.urlLoader.reload()
        }
        shouldReloadInResume = true
    }
    /**
     * Schemes are matched by prefix and case-sensitively, so "HTTPS:" falls to else; any other
     * scheme, such as tel: or intent:, also returns false and is left to the WebView.
     */
    private fun handleUrlLoading(url: String): Boolean {
        return when {
            url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp:") -> false

            url.startsWith("alipays://") || url.startsWith("alipay://") -> {
                handleAlipayUrl(url)
                true
            }
            else -> false
        }
    }

    private fun handleAlipayUrl(url: String) {
        // Checks for a handler of a fixed alipays URI, not of the incoming link.
        val intent = if (checkAliPayInstalled(requireActivity())) {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        } else {
            Toaster.show("未安装支付宝，请先安装")
            // Without a handling app, a fallback web page is opened in place of the payment link.
            Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com/?nojump=true"))
        }
        startActivity(intent)
    }



    fun checkAliPayInstalled(context: Context): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        // resolveActivity returns null when no activity matches the intent.
        return Intent(Intent.ACTION_VIEW, uri)
            .resolveActivity(context.packageManager) != null
    }
    private fun addQueryParams(url: String, params: Map<String, String>): String {
        // Empty input is returned unchanged, so no bare query string is built.
        if (url.isEmpty()) return url

        val uriBuilder = Uri.parse(url).buildUpon()
        params.forEach { (key, value) ->
            uriBuilder.appendQueryParameter(key, value)
        }
        return uriBuilder.toString()
    }
}
