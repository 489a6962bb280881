package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brilefen.wallet.api.db.table.QWDApp;

/**
 * The name and icon a DApp gets when the store gives none: its host (without "www.") and the catalogue's icon or
 * the site's favicon. The site name also keys the whitelist.
 */
public class SiteInfoResolver {
    public static String getSiteName(String url) {
        String host = Uri.parse(UrlNormalizer.normalize(url)).getHost();
        if (TextUtils.isEmpty(host)) {
            return url == null ? "" : url;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public static String getSiteIcon(Context context, String url) {
        QWDApp app = DAppCategoryStore.findAppByUrl(context, url);
        if (app != null && !TextUtils.isEmpty(app.getIconUrl())) {
            return app.getIconUrl();
        }
        return UrlUtils.getHostUrl(url) + "/favicon.ico";
    }
}
