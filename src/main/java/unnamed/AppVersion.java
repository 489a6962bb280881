package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version code (as text), "0" when the package cannot be read.
 */
public class AppVersion {

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
