/*
 * Checked exception that carries an integer code in mCode beside its message and cause; the
 * shorter constructors pass null for whichever is left out.
 */
package unnamed;

import android.support.annotation.Nullable;

public class CodedException extends Exception {
    public final int mCode;

    public CodedException(int code, @Nullable String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public CodedException(int code, @Nullable String message) {
        this(code, message, null);
    }

    public CodedException(int code) {
        this(code, null);
    }
}
