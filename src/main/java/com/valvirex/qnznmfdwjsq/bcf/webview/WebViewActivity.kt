/*
 * Callers open the page through start, which writes the url and title extras under the private
 * keys that initView reads back. A missing extra becomes an empty string. The screen has no data
 * of its own, so it uses the plain BaseViewModel and observeViewModel stays empty.
 */
package com.valvirex.qnznmfdwjsq.bcf.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belnevel.common.base.BaseMvvmActivity
import com.belnevel.common.base.BaseViewModel
import com.valvirex.qnznmfdwjsq.bcf.databinding.ActivityHtmlBinding

/**
 * Shows one web page (the agreements) in the X5 WebView under a title bar with the given title.
 * Back, from the bar or the system, closes the page.
 */
class WebViewActivity : BaseMvvmActivity<ActivityHtmlBinding, BaseViewModel>() {

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.titles.setTitle(intent.getStringExtra(EXTRA_TITLE) ?: "")
        mBinding.titles.ibBack.setOnClickListener {
            finish()
        }
        mBinding.webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun observeViewModel() {
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
            context.startActivity(intent)
        }
    }
}
