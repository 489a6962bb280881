package unnamed;

/**
 * Told when PasswordCallbacks.checkUpdate is done.
 */
public class UpdateListener {

    public void onComplete() {
    }
}
