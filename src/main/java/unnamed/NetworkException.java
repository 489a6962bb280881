package unnamed;

/**
 * A failure whose code is the id of the string resource that explains it.
 */
public class NetworkException extends CodedException {

    public NetworkException(int messageResId) {
        super(messageResId);
    }
}
