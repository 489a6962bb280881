package unnamed;

import android.content.Context;

import com.brilefen.wallet.R;

/**
 * A publish time relative to now: just now, minutes or hours ago, else the date.
 */
public class NewsTimeFormatter {

    public static String format(Context context, long time) {
        long elapsed = System.currentTimeMillis() - time;
        if (elapsed < 60 * 1000L) {
            return context.getString(R.string.news_time_just_now);
        } else if (elapsed < 60 * 60 * 1000L) {
            return context.getString(R.string.news_time_minutes, elapsed / (60 * 1000L));
        } else if (elapsed < 24 * 60 * 60 * 1000L) {
            return context.getString(R.string.news_time_hours, elapsed / (60 * 60 * 1000L));
        }
        return DateFormatUtils.format(time, "yyyy/MM/dd HH:mm");
    }
}
