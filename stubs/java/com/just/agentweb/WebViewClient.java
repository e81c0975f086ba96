// Stand-in for AgentWeb's com.just.agentweb.WebViewClient (AgentWeb is not served): the base the
// app's page clients extend; it keeps the platform WebViewClient's behaviour.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
