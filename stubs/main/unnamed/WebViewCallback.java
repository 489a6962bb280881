// Part of the web page preloader stand-in (see WebLoaderFactory): joins a loader to the web view and starts loading.
package unnamed;

import com.just.agentweb.AgentWeb;

public class WebViewCallback {
    WebLoader loader;
    private AgentWeb agentWeb;

    public void bind(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public void load() {
        if (agentWeb != null && loader != null) {
            agentWeb.getUrlLoader().loadUrl(loader.url);
        }
    }
}
