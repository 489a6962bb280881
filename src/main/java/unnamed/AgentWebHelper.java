/*
 * Builds a WebLoader for one URL and an AgentWebClient that shares it, then starts loading through
 * AgentWeb. Calls must go init, createWebClient, then bind. setScriptProvider, setWebSettings and
 * reset do nothing until createWebClient has run.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebSettings;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.MiddlewareWebClientBase;

public class AgentWebHelper {
    private String url;
    private Context context;
    private WebViewCallback callback;
    private WebLoader webLoader;
    private AgentWebClient webClient;


    public AgentWebHelper(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public void init() {
        WebLoaderConfig.Builder builder = new WebLoaderConfig.Builder();
        builder.setInterceptEnabled(true);
        // WebLoaderFactory.init runs on every call, before instance().create asks for a loader.
        WebLoaderFactory.init(new AppWebContext(context.getApplicationContext()), new WebLoaderOptions.Builder().build());
        webLoader = WebLoaderFactory.instance().create(url, builder.build());
        if (webLoader != null) {
            callback = new WebViewCallback();
            webLoader.setCallback(callback);
        }
    }

    public MiddlewareWebClientBase createWebClient() {
        // Without init, webLoader is null and the client skips interception and page-finished
        // notifications.
        webClient = new AgentWebClient(webLoader);
        return webClient;
    }

    public void bind(AgentWeb agent) {
        // When a loader exists its callback drives the load; otherwise AgentWeb loads the URL
        // directly.
        if (callback != null) {
            callback.bind(agent);
            callback.load();
        } else {
            agent.getUrlLoader().loadUrl(url);
        }
    }

    public void setScriptProvider(ScriptProvider scriptProvider) {
        if (webClient != null) {
            webClient.setScriptProvider(scriptProvider);
        }
    }

    public void setWebSettings(WebSettings webSettings) {
        if (webClient != null) {
            webClient.setWebSettings(webSettings);
        }
    }

    public void reset() {
        if (webClient != null) {
            webClient.resetScriptFlag();
        }
    }
}
