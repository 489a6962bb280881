package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

/**
 * The path stored for a bundled icon: an android.resource URI by resource name, which Glide loads
 * and which stays the same across builds.
 */
public class IconUtils {

    public static String getIconPath(Context context, int resId) {
        Resources res = context.getResources();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + res.getResourcePackageName(resId) + "/"
                + res.getResourceTypeName(resId) + "/" + res.getResourceEntryName(resId);
    }
}
