// Stand-in for AgentWeb's com.just.agentweb.WebListenerManager (not served here): sets listeners on a web view.
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

public interface WebListenerManager {
    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
