/*
 * Static factories exposing the package-private WalletSyncTransformer and CompletableErrorOperator
 * constructors to callers outside the package.
 */
package unnamed;

import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.CompletableOperator;
import io.reactivex.SingleTransformer;

public class WalletTransformers {

    /**
     * An empty secret is not stored.
     */
    public static SingleTransformer<QWWallet, QWWallet> syncTransformer(WalletSecureStore secureStore,
                                                                        WalletService backend, String
                                                                                secret, String password) {
        // The password is stored even when the secret is empty, and the same password is used to
        // delete the wallet if storing fails.
        return new WalletSyncTransformer(secureStore, backend, secret, password);
    }

    public static CompletableOperator errorOperator(Throwable error) {
        return new CompletableErrorOperator(error);
    }

}
