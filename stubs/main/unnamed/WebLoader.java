// Part of the web page preloader stand-in (see WebLoaderFactory): one page fetched ahead of the web view; the first
// request of the web view for that url is answered from memory. The page is fetched through NetworkConfig.url.
package unnamed;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebLoader {
    final String url;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile byte[] body;
    private volatile MediaType type;
    private boolean served;
    private final Interceptor interceptor = new Interceptor();

    WebLoader(OkHttpClient client, String url) {
        this.url = url;
        new Thread(() -> {
            try (Response response = client.newCall(new Request.Builder().url(NetworkConfig.url(url)).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    type = response.body().contentType();
                    body = response.body().bytes();
                }
            } catch (Exception ignored) {
            } finally {
                done.countDown();
            }
        }, "web-loader").start();
    }

    public void setCallback(WebViewCallback callback) {
        callback.loader = this;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public class Interceptor {
        /** The preloaded page for the page's own url, once; null otherwise (the web view loads it itself). */
        public synchronized Object intercept(String requestUrl) {
            if (served || !url.equals(requestUrl)) {
                return null;
            }
            served = true;
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return null;
            }
            if (body == null) {
                return null;
            }
            String mime = type == null ? "text/html" : type.type() + "/" + type.subtype();
            String charset = type == null || type.charset() == null ? "utf-8" : type.charset().name();
            return new WebResourceResponse(mime, charset, new ByteArrayInputStream(body));
        }

        public void onPageFinished(String finishedUrl) {
            if (url.equals(finishedUrl)) {
                body = null;
            }
        }
    }
}
