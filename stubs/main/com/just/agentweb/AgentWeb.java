// Stand-in for AgentWeb 4.x (com.just.agentweb.AgentWeb), which is not served here: builds an android.webkit.WebView
// inside a parent view, chains the middleware web clients in front of the default client and the given client,
// applies the settings, and gives access to the view, its url loader, life cycle and JavaScript objects.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Method;

public class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final CommonBuilder builder;
    private final WebView webView;

    private AgentWeb(CommonBuilder builder, WebView webView) {
        this.builder = builder;
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return builder.settings;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        public void reload() {
            webView.reload();
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }

    public class JsInterfaceHolder {
        /** Under STRICT_CHECK only objects exposing @JavascriptInterface methods are added. */
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            if (builder.securityType == SecurityType.STRICT_CHECK && !hasJsMethods(object)) {
                throw new IllegalArgumentException(object.getClass() + " has no @JavascriptInterface method");
            }
            webView.addJavascriptInterface(object, name);
            return this;
        }

        private boolean hasJsMethods(Object object) {
            for (Method method : object.getClass().getMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            CommonBuilder builder = new CommonBuilder(activity);
            builder.parent = parent;
            builder.index = index;
            builder.layoutParams = layoutParams;
            return new IndicatorBuilder(builder);
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            builder.indicatorColor = color;
            builder.indicatorHeightDp = heightDp;
            return builder;
        }
    }

    public static class CommonBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor;
        private int indicatorHeightDp;
        private IAgentWebSettings settings = new AgentWebSettingsImpl();
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private PermissionInterceptor permissionInterceptor;
        private SecurityType securityType = SecurityType.DEFAULT_CHECK;
        private View errorView;
        private MiddlewareWebChromeBase middlewareChrome;
        private MiddlewareWebClientBase middlewareClient;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private boolean interceptUnknownUrl;

        CommonBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public CommonBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            this.permissionInterceptor = interceptor;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            this.securityType = type;
            return this;
        }

        public CommonBuilder setMainFrameErrorView(View view) {
            this.errorView = view;
            return this;
        }

        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase chrome) {
            // Only one middleware chrome client is kept here, and a later call replaces the
            // earlier one. The library links each middleware it is given after the one added
            // before it.
            this.middlewareChrome = chrome;
            return this;
        }

        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase client) {
            // Only one middleware client is kept here, and a later call replaces the earlier one.
            // The library chains every middleware client it is given, each in front of the next.
            this.middlewareClient = client;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        public CommonBuilder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(this);
        }
    }

    public static class PreAgentWeb {
        private final CommonBuilder builder;
        private AgentWeb agentWeb;

        PreAgentWeb(CommonBuilder builder) {
            this.builder = builder;
        }

        /** Creates the web view in its parent once. */
        public PreAgentWeb ready() {
            if (agentWeb != null) {
                return this;
            }
            CommonBuilder b = builder;
            FrameLayout frame = new FrameLayout(b.activity);
            WebView webView = new WebView(b.activity);
            frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
            // The colour given to useDefaultIndicator is never applied to this plain ProgressBar.
            // The library draws its own indicator view in that colour.
            ProgressBar indicator = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
            int height = (int) (b.indicatorHeightDp * b.activity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(-1, Math.max(height, 1)));
            if (b.errorView != null) {
                b.errorView.setVisibility(View.GONE);
                frame.addView(b.errorView, new FrameLayout.LayoutParams(-1, -1));
            }
            b.parent.addView(frame, b.index, b.layoutParams);

            b.settings.toSetting(webView);
            DefaultWebClient defaultClient = new DefaultWebClient(b.activity, b.webViewClient, b.openOtherPageWays,
                    b.interceptUnknownUrl, b.errorView);
            WebViewClient client = defaultClient;
            if (b.middlewareClient != null) {
                b.middlewareClient.setDelegate(defaultClient);
                client = b.middlewareClient;
            }
            webView.setWebViewClient(client);
            WebChromeClient chrome = new DefaultChromeClient(b.webChromeClient, indicator, b.permissionInterceptor);
            if (b.middlewareChrome != null) {
                b.middlewareChrome.setDelegate(chrome);
                chrome = b.middlewareChrome;
            }
            webView.setWebChromeClient(chrome);
            agentWeb = new AgentWeb(b, webView);
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            if (url != null) {
                agentWeb.getUrlLoader().loadUrl(url);
            }
            return agentWeb;
        }
    }
}
