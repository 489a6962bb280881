package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.finger.FingerprintDialogFragment;

/**
 * Asks for a wallet's password (by fingerprint when fingerprint unlock is on and usable, else typed
 * into a PasswordDialog), and the app's update check.
 */
public class PasswordCallbacks {

    /** What the fingerprint dialog hands back: the password, or nothing. */
    public interface PasswordCallback2 {
        void onPassword(String password);

        void onCancel();
    }

    /** The entered password; cancelling is optional to handle. */
    public abstract static class PasswordCallback implements PasswordCallback2 {
        public abstract void onPasswordConfirmed(String password);

        @Override
        public void onPassword(String password) {
            onPasswordConfirmed(password);
        }

        @Override
        public void onCancel() {
        }
    }

    public static void showPasswordDialog(Activity activity, FragmentManager fragmentManager, QWWallet wallet,
                                          PasswordCallback callback) {
        if (AppPrefs.isFingerprintEnabled(activity) && new FingerprintHelper(activity).isAvailable()) {
            FingerprintDialogFragment fragment = new FingerprintDialogFragment();
            fragment.setWallet(wallet);
            fragment.setCallback(callback);
            fragment.show(fragmentManager, "DIALOG_FRAGMENT_TAG");
            return;
        }
        PasswordDialog dialog = new PasswordDialog(activity);
        dialog.setWallet(wallet);
        dialog.setCallback(callback);
        // After a wrong password the callers put the wallet's hint here; a right one clears it.
        dialog.setHint(NetworkConfig.passwordHints.get(wallet.getKey()));
        dialog.show();
    }

    /**
     * Hands over to the store's page of this app, where a newer version can be installed;
     * showResult says whether a missing store is reported.
     */
    public static void checkUpdate(Activity activity, boolean showResult, UpdateListener listener) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            if (showResult) {
                ToastUtil.showToast(activity, R.string.check_update_no_store);
            }
        }
        listener.onComplete();
    }
}
