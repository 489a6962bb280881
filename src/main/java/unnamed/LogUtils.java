/*
 * Writes debug lines under the fixed Wallet tag and errors under the caller's tag, through
 * android.util.Log.
 */
package unnamed;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "Wallet";

    /**
     * A debug line, built with String.format.
     */
    public static void log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void error(String tag, Throwable throwable) {
        // String.valueOf turns a null message into the text "null"; the stack trace is logged with
        // it.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
