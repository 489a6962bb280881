// Stand-in for AgentWeb's com.just.agentweb.IAgentWebSettings (not served here): applies settings to a web view.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);

    WebSettings getWebSettings();
}
