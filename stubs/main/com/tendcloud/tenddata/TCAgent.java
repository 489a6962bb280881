// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which is not served here and whose
// service is not reachable: page and event reports are accepted and dropped.
package com.tendcloud.tenddata;

import android.content.Context;

public final class TCAgent {
    private TCAgent() {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
    }
}
