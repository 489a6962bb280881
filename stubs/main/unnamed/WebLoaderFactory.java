// Stand-in for the web page preloader (VasSonic-like) behind AgentWebHelper / AgentWebClient, which is not served
// here. create() starts fetching the page at once so the web view can take it from memory; it gives no loader
// (null) when the factory was not initialised, interception is off or the url is not http(s): callers then
// load the url themselves.
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class WebLoaderFactory {
    private static WebLoaderFactory instance;
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS).build();

    public static synchronized void init(AppWebContext context, WebLoaderOptions options) {
        if (instance == null) {
            instance = new WebLoaderFactory();
        }
    }

    public static synchronized WebLoaderFactory instance() {
        if (instance == null) {
            throw new IllegalStateException("WebLoaderFactory.init was not called");
        }
        return instance;
    }

    public WebLoader create(String url, WebLoaderConfig config) {
        if (!config.interceptEnabled || url == null || !url.startsWith("http")) {
            return null;
        }
        return new WebLoader(client, url);
    }
}
