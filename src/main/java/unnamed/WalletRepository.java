package unnamed;

import android.content.Context;

import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.Flowable;
import io.reactivex.Single;

public class WalletRepository {
    private final WalletService walletService;
    private final WalletSecureStore secureStore;

    public WalletRepository(WalletService walletService, WalletSecureStore secureStore) {
        this.walletService = walletService;
        this.secureStore = secureStore;
    }

    /**
     * If loading the current wallet fails, the first stored wallet is made current and loading is tried
     * once more. The fallback is built when this method is called, but getWallets is only
     * subscribed if an error occurs. An empty wallet array ends in a NoSuchElementException.
     */
    public Single<QWWallet> loadWalletWithRecovery(Context context) {
        return walletService.loadCurrentWallet(context)
                .onErrorResumeNext(walletService.getWallets(context).to(WalletRepository::toFlowable)
                        .firstOrError()
                        .flatMapCompletable(walletService::setCurrentWallet)
                        .andThen(walletService.loadCurrentWallet(context))
                );
    }

    // Emits the wallets one by one once they are loaded.
    private static Flowable<QWWallet> toFlowable(Single<QWWallet[]> single) {
        // Does not block; the wallets are emitted when the Single succeeds.
        return single.toFlowable().flatMap(wallets -> Flowable.fromArray(wallets));
    }

    public Single<String> getMnemonic(String walletKey) {
        // The wallet is built from walletKey only to look up its mnemonic. It is not stored.
        QWWallet wallet = new QWWallet(walletKey);
        return secureStore.getWalletSecret(wallet);
    }
}
