/*
 * Exception that also exposes its message as an ErrorDetail with the default code 1.
 */
package unnamed;

public class ErrorException extends Exception {
    public final ErrorDetail error;

    public ErrorException(String message) {
        super(message);
        error = new ErrorDetail(message);
    }
}
