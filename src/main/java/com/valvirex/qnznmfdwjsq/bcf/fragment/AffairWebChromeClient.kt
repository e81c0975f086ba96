/*
 * Extends AgentWeb's WebChromeClient only to log each received page title after the base handling
 * runs.
 */
package com.valvirex.qnznmfdwjsq.bcf.fragment

import android.util.Log
import android.webkit.WebView
import com.just.agentweb.WebChromeClient

class AffairWebChromeClient : WebChromeClient(){

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        Log.d("AgentWeb", "Title: $title")
    }
}
