package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Click throttling, the app language and build checks, and the price texts.
 */
public class FastClickUtils {

    private static final long CLICK_INTERVAL = 500;
    private static final long CACHE_PERIOD = 24 * 60 * 60 * 1000L;

    private static long lastClickTime = Long.MIN_VALUE / 2;

    /**
     * True when this click follows the last accepted one within half a second.
     */
    public static boolean isFastClick() {
        return isFastClick(CLICK_INTERVAL);
    }

    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** The app language: the stored one, or the system's for "auto". */
    private static String language(Context context) {
        String language = AppPrefs.getLanguage(context);
        return "auto".equals(language) ? Resources.getSystem().getConfiguration().locale.getLanguage() : language;
    }

    public static boolean isChinese(Context context) {
        return "zh".equals(language(context));
    }

    public static boolean isKorean(Context context) {
        return "ko".equals(language(context));
    }

    /** Flash news come in Chinese only. */
    public static boolean isFlashEnabled(Context context) {
        return isChinese(context);
    }

    /** News come from the cloud data service in Chinese, else from the English feeds. */
    public static boolean isCloudNewsEnabled(Context context) {
        return isChinese(context);
    }

    /** Installed from Google Play. */
    public static boolean isGooglePlay(Context context) {
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /** Store builds leave out the high-risk DApp category. */
    public static boolean hideHighRisk(Context context) {
        return isGooglePlay(context);
    }

    /** A cache saved at this time is older than a day. */
    public static boolean isCacheExpired(long time) {
        return System.currentTimeMillis() - time > CACHE_PERIOD;
    }

    public static boolean isBlank(String text) {
        return TextUtils.isEmpty(text) || text.trim().isEmpty();
    }

    /** The sign of a currency code of NetworkConfig.COIN_CODES. */
    public static String getCurrencySymbol(String code) {
        switch (code == null ? "" : code.toLowerCase(Locale.ENGLISH)) {
            case "cny":
            case "jpy":
                return "¥";
            case "krw":
                return "₩";
            case "eur":
                return "€";
            case "gbp":
                return "£";
            default:
                return "$";
        }
    }

    /** The value text shown when there is nothing to value, e.g. "≈$0". */
    public static String getEmptyPriceText(Context context) {
        return "≈" + getCurrencySymbol(AppPrefs.getCoinCode(context)) + "0";
    }

    /** A fiat amount with at most two decimals, e.g. "1,234.5". */
    public static String formatAmount(float value) {
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(new BigDecimal(Float.toString(value)));
    }

    /**
     * The value of a coin amount (decimal text) at the stored price, e.g. "≈$12.3".
     */
    public static String formatPrice(Context context, String symbol, String count) {
        String code = AppPrefs.getCoinCode(context);
        float price = AppPrefs.getCoinPrice(context, symbol.toLowerCase(Locale.ENGLISH), code);
        return "≈" + getCurrencySymbol(code) + formatAmount(parse(count).floatValue() * price);
    }

    /**
     * A market price in the chosen currency: two decimals from 1 up, four significant digits
     * below, e.g. "$1,234.57", "$0.0001235", "-$0.5".
     */
    public static String formatPrice(Context context, String price) {
        BigDecimal value = parse(price);
        String sign = value.signum() < 0 ? "-" : "";
        value = value.abs();
        String text;
        if (value.compareTo(BigDecimal.ONE) >= 0) {
            DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            format.setRoundingMode(RoundingMode.HALF_UP);
            text = format.format(value);
        } else {
            text = value.round(new MathContext(4, RoundingMode.HALF_UP)).stripTrailingZeros().toPlainString();
        }
        return sign + getCurrencySymbol(AppPrefs.getCoinCode(context)) + text;
    }

    /** A percentage (plain or exponent text, e.g. "1.2E-5") with two decimals. */
    public static String formatPercentage(String percent) {
        return parse(percent).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal parse(String number) {
        try {
            return new BigDecimal(number.replace(",", "").trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
