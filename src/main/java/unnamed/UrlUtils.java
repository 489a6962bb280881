package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Parts of DApp addresses, and opening a link in another app.
 */
public class UrlUtils {
    /** scheme://host[:port] of a url, e.g. https://dapp.example for https://dapp.example/game?id=1. */
    public static String getHostUrl(String url) {
        Uri uri = Uri.parse(UrlNormalizer.normalize(url));
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    /** Opens the link in an app that views it. When no app on the device can, nothing is started. */
    public static void openLink(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Nothing to open it with.
        }
    }
}
