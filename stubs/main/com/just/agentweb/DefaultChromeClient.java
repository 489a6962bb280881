// Part of the AgentWeb stand-in (com.just.agentweb, not served here): the last chrome client of the chain. It moves
// the progress indicator, asks the PermissionInterceptor before a page gets the location, and passes the rest on.
package com.just.agentweb;

import android.Manifest;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class DefaultChromeClient extends MiddlewareWebChromeBase {
    private final ProgressBar indicator;
    private final PermissionInterceptor interceptor;

    DefaultChromeClient(WebChromeClient next, ProgressBar indicator, PermissionInterceptor interceptor) {
        this.indicator = indicator;
        this.interceptor = interceptor;
        setDelegate(next);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        indicator.setProgress(newProgress);
        indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        boolean blocked = interceptor != null && interceptor.intercept(origin, permissions, "location");
        callback.invoke(origin, !blocked, false);
    }
}
