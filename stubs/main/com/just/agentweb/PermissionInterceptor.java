// Stand-in for AgentWeb's com.just.agentweb.PermissionInterceptor (not served here): true blocks a page's request.
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
