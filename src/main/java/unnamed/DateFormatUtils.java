package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * A time in milliseconds as text in the pattern, in the local time zone.
     */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Milliseconds of a date text in the pattern, read with English names (as in RSS dates); 0 when
     * it does not parse.
     */
    public static long parseTime(String text, String pattern) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
