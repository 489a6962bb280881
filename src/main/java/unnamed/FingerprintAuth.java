package unnamed;

/**
 * What one fingerprint authentication started by FingerprintHelper reports.
 */
public interface FingerprintAuth {

    interface Callback {
        /** A enrolled finger was recognised. */
        void onAuthenticated();

        /** A finger was not recognised; triesLeft more attempts are allowed. */
        void onMismatch(int triesLeft);

        /** The sensor gave up; shouldWarn is set when it is locked out after too many attempts. */
        void onError(boolean shouldWarn);

        /** The allowed number of attempts was used up without a match. */
        void onFailed();
    }
}
