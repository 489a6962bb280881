package unnamed;

import android.content.Context;

import java.util.Random;

/**
 * Picks the icon a new wallet starts with: one of the preset wallet icons, at random.
 */
public class WalletIconHelper {

    public static String getIcon(Context context) {
        int resId = NetworkConfig.iconResIds[new Random().nextInt(NetworkConfig.iconResIds.length)];
        return IconUtils.getIconPath(context, resId);
    }
}
