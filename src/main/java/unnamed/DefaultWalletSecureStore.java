/*
 * Stores wallet secrets, passwords and aliased secrets, choosing by API level between
 * KeystoreCrypto (Marshmallow and later) and PasswordManager. On newer devices reads try
 * KeystoreCrypto first and fall back to PasswordManager when it returns null, so entries held only
 * in PasswordManager are still found; older devices use PasswordManager alone. Failures from
 * PasswordManager are rethrown as CodedException(1001). Wallet entries are keyed by
 * wallet.getKey(), and the Single and Completable methods defer the work until subscription
 * without choosing a scheduler.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.util.PasswordManager;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Locale;

public class DefaultWalletSecureStore implements WalletSecureStore {

    private final Context context;

    public DefaultWalletSecureStore(Context context) {
        this.context = context;
    }

    @Override
    public Single<String> getWalletSecret(QWWallet wallet) {
        // fromCallable runs the read at subscription and turns a thrown CodedException into the
        // Single's error.
        return Single.fromCallable(() -> readWalletSecret(wallet));
    }

    private String readWalletSecret(QWWallet wallet) throws CodedException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            byte[] encrypted = KeystoreCrypto.loadEncrypted(context, wallet.getKey());
            if (encrypted != null) {
                // The stored bytes become a String using the platform default charset.
                return new String(encrypted);
            }

            // Reached only when KeystoreCrypto has no entry for this key.
            try {
                return PasswordManager.loadData(wallet.getKey(), context);
            } catch (Exception e) {
                throw new CodedException(1001);
            }
        }
        // pre-Marshmallow devices
        try {
            return PasswordManager.loadData(wallet.getKey(), context);
        } catch (Exception e) {
            throw new CodedException(1001);
        }
    }

    @Override
    public Single<String> getWalletPassword(QWWallet wallet) {
        return Single.fromCallable(() -> readWalletPassword(wallet));
    }

    private String readWalletPassword(QWWallet wallet) throws CodedException{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reads the loadEncryptedPassword/loadPassword entries, not the data entries that
            // readWalletSecret reads.
            byte[] encryptedPassword = KeystoreCrypto.loadEncryptedPassword(context, wallet.getKey());
            if (encryptedPassword != null) {
                return new String(encryptedPassword);
            }

            try {
                return PasswordManager.loadPassword(wallet.getKey(), context);
            } catch (Exception e) {
                throw new CodedException(1001);
            }
        }

        // pre-Marshmallow devices
        try {
            return PasswordManager.loadPassword(wallet.getKey(), context);
        } catch (Exception e) {
            throw new CodedException(1001);
        }
    }

    //存密钥和密码
    @Override
    public Completable saveWalletSecret(QWWallet wallet, String secret, String password) {
        // Completes once both writes finish; any exception makes it fail, which
        // WalletSyncTransformer uses to trigger its rollback.
        return Completable.fromAction(() -> writeWalletSecret(secret, wallet, password));
    }

    private void writeWalletSecret(String secret, QWWallet wallet, String password) throws CodedException {
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.M) {
            // A null or empty secret is skipped, but the password is written in both branches
            // whatever its value.
            if (!TextUtils.isEmpty(secret)) {
                KeystoreCrypto.storeEncrypted(context, wallet.getKey(), secret);
            }
            //存密码
            KeystoreCrypto.storeEncryptedPassword(context, wallet.getKey(), password);
        } else {
            // Only this pre-Marshmallow path wraps failures in CodedException; on the other path
            // whatever KeystoreCrypto throws reaches the Completable unchanged.
            try {

                if (!TextUtils.isEmpty(secret)) {
                    PasswordManager.storeData(wallet.getKey(), secret, context);
                }
                PasswordManager.storePassword(wallet.getKey(), password, context);
            } catch (Exception e) {
                throw new CodedException(1001);
            }
        }
    }

    private String createMnemonic() {
        return AddressTypeUtils.generateMnemonic(context);
    }

    @Override
    public Single<String> generateMnemonic() {
        // Mnemonic generation is deferred until subscription.
        return Single.fromCallable(this::createMnemonic);
    }

    private static String localizeString(Context context, String text, Locale locale) {
        // Static, so it uses the passed context rather than the field.
        return AddressTypeUtils.localize(context, text, locale);
    }

    @Override
    public Single<String> getLocalizedString(Context context, String text, Locale locale) {
        return Single.fromCallable(() -> localizeString(context, text, locale));
    }

    @Override
    public void putSecret(String alias, String secret, String message,String hint) throws CodedException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The two stores take the same values in different orders: KeystoreCrypto wants
            // context first, PasswordManager last.
            KeystoreCrypto.storeSecret(context, secret, alias, message);
        } else {
            try {
                PasswordManager.storeSecret(secret, alias, message, context);
            } catch (Exception e) {
                throw new CodedException(1001);
            }
        }

    }

    @Override
    public String getSecret(String alias, String message) throws CodedException {
        // Same fallback order as readWalletSecret, keyed by alias and message instead of a wallet
        // key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            byte[] encrypted = KeystoreCrypto.loadSecret(context, alias, message);
            if (encrypted != null) {
                return new String(encrypted);
            }

            try {
                return PasswordManager.loadSecret(alias, message, context);
            } catch (Exception e) {
                throw new CodedException(1001);
            }
        }

        try {
            return PasswordManager.loadSecret(alias, message, context);
        } catch (Exception e) {
            throw new CodedException(1001);
        }
    }

    @Override
    public void removeSecret(String alias, String message) throws CodedException {
        // make sure it exists
        if (TextUtils.isEmpty(getSecret(alias, message))) {
            // A null or empty secret, or a failed read inside getSecret, stops the removal with a
            // CodedException before either store is touched.
            throw new CodedException(1001);
        }
        // Removal uses only the alias; message serves only the existence check above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeystoreCrypto.removeSecret(context, alias);
        } else {
            PasswordManager.removeSecret(context, alias);
        }
    }
}
