package unnamed;

import android.text.TextUtils;

/**
 * A DApp address as typed or stored, made loadable: trimmed, with http:// added when it has no scheme.
 */
public class UrlNormalizer {
    public static String normalize(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.trim();
        return url.contains("://") ? url : "http://" + url;
    }
}
