/*
 * Serves an injected script from ScriptProvider into pages shown through AgentWeb, and hands other
 * requests to the WebLoader interceptor. The scriptInjected flag, guarded by lock, ties the
 * callbacks together. onPageStarted and every URL-loading decision clear it. fetchResponse and
 * onLoadResource set it after injecting, so the script goes in once until the flag is cleared
 * again. Non-http schemes and main-frame redirects are intercepted, and SSL errors are put to the
 * user in a dialog. setScriptProvider should run before resources load, because onLoadResource
 * calls the provider without a null check.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.MiddlewareWebClientBase;
import com.brilefen.wallet.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import okhttp3.HttpUrl;

public class AgentWebClient extends MiddlewareWebClientBase {
    /**
     * Guards scriptInjected, because shouldInterceptRequest runs on a WebView background thread
     * while the other callbacks run on the UI thread.
     */
    private final Object lock = new Object();
    private WebLoader webLoader;
    private ScriptProvider scriptProvider;

    private WebSettings webSettings;
    private boolean scriptInjected;

    AgentWebClient(WebLoader webLoader) {
        this.webLoader = webLoader;
    }

    void setScriptProvider(ScriptProvider scriptProvider) {
        this.scriptProvider = scriptProvider;
    }

    void setWebSettings(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Empty URLs are left to the WebView. This overload has no frame or redirect information,
        // so only the non-http check in overrideUrl can intercept here.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean result = overrideUrl(view, url, false, false);
        if (result) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean result = overrideRequest(view, request);
        if (result) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private boolean overrideRequest(WebView view, WebResourceRequest request) {
        if (request == null || view == null) {
            return false;
        }
        // The SDK check repeats the method's own API-level requirement; frame and redirect flags
        // come straight from the request.
        return overrideUrl(view, request.getUrl().toString(),
                request.isForMainFrame(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request.isRedirect());
    }

    private boolean overrideUrl(WebView view, String url, boolean isForMainFrame, boolean isRedirect) {
        // Every navigation decision clears the flag, so the next page can receive the script
        // again.
        synchronized (lock) {
            resetScriptFlag();
        }
        // Non-http schemes are intercepted; main-frame redirects are reloaded in this view.
        boolean isIntercept = false;
        // startsWith("http") also matches https, so only other schemes are intercepted. Such URLs
        // return true and are not loaded anywhere; for example, a tel: link does nothing in the
        // WebView.
        if (!url.startsWith("http")) {
            isIntercept = true;
        }
        String redirectUrl = "";
        // A main-frame redirect is taken over: its target is loaded with loadUrl and true is
        // returned. Subframe redirects and plain main-frame loads pass through.
        if (isForMainFrame && isRedirect) {
            isIntercept = true;
            redirectUrl = url;
        }
        if (isIntercept && !TextUtils.isEmpty(redirectUrl)) {
            view.loadUrl(redirectUrl);
        }
        return isIntercept;
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // Only a jump of more than 7 resets the initial scale to oldScale/newScale as a percent.
        // Example: 1.0 to 9.0 differs by 8, so setInitialScale((int) 11.1) = 11.
        if (newScale - oldScale > 7.0F) {
            view.setInitialScale((int) (oldScale / newScale * 100.0F));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Before injection on the current page, a URL not ending in .png, .jpg, .json, .js or .css
        // goes to fetchResponse. A non-null result replaces the network load.
        if (!scriptInjected && !TextUtils.isEmpty(url) && !url.endsWith(".png") && !url.endsWith(".jpg") && !url.endsWith(".json") && !url.endsWith(".js") && !url.endsWith(".css")) {
            WebResourceResponse response = fetchResponse(url);
            if (response != null) {
                return response;
            }
        }
        // Otherwise the WebLoader interceptor decides, and a null result lets the WebView load the
        // URL itself.
        if (webLoader != null) {
            Object response = webLoader.getInterceptor().intercept(url);
            return (WebResourceResponse) response;
        }
        return null;
    }

    private WebResourceResponse fetchResponse(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse gives null for anything that is not a valid http or https URL.
        if (httpUrl == null) {
            return null;
        }
        CachedResource resource;
        try {
            resource = scriptProvider.fetch(httpUrl.toString(), webSettings.getUserAgentString());
        } catch (Exception e) {
            return null;
        }
        // The resource's text body, MIME type and encoding become the response, and the flag is
        // set under the lock.
        if (resource != null && !resource.failed) {
            InputStream inputStream = new ByteArrayInputStream(resource.data.getBytes());
            WebResourceResponse response = new WebResourceResponse(resource.mimeType, resource.encoding, inputStream);
            synchronized (lock) {
                scriptInjected = true;
            }
            return response;
        }
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        resetScriptFlag();
    }

    void resetScriptFlag() {
        synchronized (lock) {
            scriptInjected = false;
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // The first .js, .css or json resource on a page triggers the provider's script. The check
        // and the set are both under the lock, so only one caller injects before the flag is
        // cleared.
        if (!TextUtils.isEmpty(url) && (url.contains(".js") || url.contains(".css") || url.contains("json"))) {
            synchronized (lock) {
                if (!scriptInjected) {
                    String script = scriptProvider.getScript(view.getContext());
                    // evaluateJavascript exists from KitKat; older versions pass the script string
                    // to loadUrl.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript(script, s -> logScript(s));
                    } else {
                        view.loadUrl(script);
                    }
                    scriptInjected = true;
                }
            }
        }
    }

    private static void logScript(String script) {
        Log.e("-----", "-----" + script);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webLoader != null) {
            webLoader.getInterceptor().onPageFinished(url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The handler stays pending until a button is tapped: cancel calls handler.cancel, OK
        // calls handler.proceed, and both dismiss the dialog.
        Context ctx = view.getContext();
        String message = String.format(ctx.getResources().getString(R.string.ssl_error_message), view.getUrl());
        AlertDialog alertDialog = new AlertDialog(ctx);
        alertDialog.setTitle(R.string.ssl_error_title);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton(R.string.ssl_error_cancel, v -> cancelSslError(handler, alertDialog, v));
        alertDialog.setPositiveButton(R.string.ssl_error_ok, v -> proceedSslError(handler, alertDialog, v));
        alertDialog.show();
    }

    private static void cancelSslError(SslErrorHandler handler, AlertDialog dialog, View v) {
        handler.cancel();
        dialog.dismiss();
    }

    private static void proceedSslError(SslErrorHandler handler, AlertDialog dialog, View v) {
        handler.proceed();
        dialog.dismiss();
    }
}
