package unnamed;

import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.CompletableOperator;
import io.reactivex.SingleTransformer;

public class WalletTransformers {

    /**
     * The third argument reaches saveWalletSecret as the secret and the fourth as the password. An
     * empty secret is not stored.
     */
    public static SingleTransformer<QWWallet, QWWallet> syncTransformer(WalletSecureStore secureStore,
                                                                        WalletService backend, String
                                                                                password, String hint) {
        return new WalletSyncTransformer(secureStore, backend, password, hint);
    }

    /**
     * Lift operator that turns completion into the given error.
     */
    public static CompletableOperator errorOperator(Throwable error) {
        return new CompletableErrorOperator(error);
    }

}
