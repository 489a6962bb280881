package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.brilefen.wallet.api.db.table.QWRecentDApp;

/**
 * The description of a recent or favourite DApp in the app's language (Chinese, Korean, else the default one).
 */
public class DAppUtils {
    public static String getDescription(Context context, QWRecentDApp dApp) {
        String description = null;
        if (FastClickUtils.isChinese(context)) {
            description = dApp.getDescriptionCn();
        } else if (FastClickUtils.isKorean(context)) {
            description = dApp.getDescriptionKo();
        }
        return TextUtils.isEmpty(description) ? dApp.getDescription() : description;
    }
}
