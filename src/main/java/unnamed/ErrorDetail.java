/*
 * Immutable error value that holds a numeric code, an optional message and an optional cause, with
 * shorter constructors that fill in the rest.
 */
package unnamed;

import android.support.annotation.Nullable;

public class ErrorDetail {
    public final int code;
    @Nullable
    public final String message;
    @Nullable
    private final Throwable throwable;

    public ErrorDetail(@Nullable String errorMessage) {
        // A message on its own gets code 1 and no cause.
        this(1, errorMessage);
    }

    public ErrorDetail(int errorCode, @Nullable String errorMessage) {
        this(errorCode, errorMessage, null);
    }

    public ErrorDetail(int errorCode, @Nullable String errorMessage, @Nullable Throwable throwable) {
        this.code = errorCode;
        this.message = errorMessage;
        this.throwable = throwable;
    }
}
