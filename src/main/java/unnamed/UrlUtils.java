package unnamed;

import android.net.Uri;

/**
 * Parts of DApp addresses.
 */
public class UrlUtils {
    /** scheme://host[:port] of a url, e.g. https://dapp.example for https://dapp.example/game?id=1. */
    public static String getHostUrl(String url) {
        Uri uri = Uri.parse(UrlNormalizer.normalize(url));
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }
}
