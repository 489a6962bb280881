package unnamed;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * The fingerprint sensor, through support-compat's FingerprintManagerCompat. One authentication
 * runs at a time; starting another cancels the one before.
 */
public class FingerprintHelper {

    private final FingerprintManagerCompat manager;
    private CancellationSignal cancellationSignal;

    public FingerprintHelper(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    /** The device has a fingerprint sensor. */
    public boolean isFingerprintAvailable() {
        return manager.isHardwareDetected();
    }

    /** The sensor can be used now: it exists and at least one finger is enrolled. */
    public boolean isAvailable() {
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * Listens for a finger until it matches or maxTries fingers did not match; the callback runs on
     * the main thread.
     */
    public void authenticate(int maxTries, FingerprintAuth.Callback callback) {
        cancel();
        CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
            private int mismatches;

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                callback.onAuthenticated();
            }

            @Override
            public void onAuthenticationFailed() {
                mismatches++;
                if (mismatches < maxTries) {
                    callback.onMismatch(maxTries - mismatches);
                } else {
                    signal.cancel();
                    callback.onFailed();
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // A cancel of our own is not an error.
                if (!signal.isCanceled()) {
                    callback.onError(errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
                }
            }
        }, null);
    }

    /** Stops the running authentication, if any. */
    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
