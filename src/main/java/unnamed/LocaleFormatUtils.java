package unnamed;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Large market figures shortened in the app language's units: 万 and 亿 in Chinese, K, M and B
 * otherwise.
 */
public class LocaleFormatUtils {

    /** A money amount in the chosen currency, e.g. "$1.23B". */
    public static String formatAmount(Context context, String amount) {
        return FastClickUtils.getCurrencySymbol(AppPrefs.getCoinCode(context)) + formatSupply(context, amount);
    }

    /** A count of coins, e.g. "18.7M" or "1,870.25万". */
    public static String formatSupply(Context context, String amount) {
        BigDecimal value;
        try {
            value = new BigDecimal(amount.trim());
        } catch (RuntimeException e) {
            value = BigDecimal.ZERO;
        }
        String[] units = FastClickUtils.isChinese(context) ? new String[]{"亿", "万"} : new String[]{"B", "M", "K"};
        int[] powers = FastClickUtils.isChinese(context) ? new int[]{8, 4} : new int[]{9, 6, 3};
        String unit = "";
        for (int i = 0; i < units.length; i++) {
            if (value.abs().compareTo(BigDecimal.TEN.pow(powers[i])) >= 0) {
                value = value.movePointLeft(powers[i]);
                unit = units[i];
                break;
            }
        }
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value) + unit;
    }
}
