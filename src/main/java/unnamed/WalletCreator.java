package unnamed;

import android.content.Context;

import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.api.db.table.QWWalletToken;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class WalletCreator {
    private final WalletService walletService;
    private final WalletSecureStore secureStore;

    public WalletCreator(WalletService walletService, WalletSecureStore secureStore) {
        this.walletService = walletService;
        this.secureStore = secureStore;
    }

    /**
     * Generates a new mnemonic.
     */
    public Single<String> generateMnemonic() {
        return secureStore.generateMnemonic();
    }

    /**
     * Fetches a localized string.
     */
    public Single<String> fetchLocalized(Context context, String key, Locale locale) {
        return secureStore.getLocalizedString(context, key, locale);
    }

    /**
     * Creates a wallet from the mnemonic, stores it with its accounts and then loads its accounts.
     */
    public Single<QWWallet> createWallet(Context context, String mnemonic, String password, String hint, int isBackup) {
        // The steps run in this order: create the wallet, apply the sync transformer, store it
        // with hint and isBackup, then load its accounts. A failure before storing stops the chain
        // with nothing saved here.
        return walletService.createWalletFromAccounts(context, mnemonic, password)
                .compose(WalletTransformers.syncTransformer(secureStore, walletService, mnemonic, password))
                .flatMap(wallet -> initWallet(context, hint, isBackup, wallet))
                .flatMap(wallet -> finishWallet(context, password, wallet));
    }

    private SingleSource<QWWallet> initWallet(Context context, String hint, int isBackup, QWWallet wallet) {
        // The DAOs created later on the io thread get the application context, not the caller's.
        return saveWallet(context.getApplicationContext(), wallet, hint, isBackup);
    }

    private SingleSource<QWWallet> finishWallet(Context context, String password, QWWallet wallet) {
        return restoreWallet(context, wallet, password);
    }

    /**
     * If the secret lookup or account loading fails, recoverWallet deletes the wallet from
     * walletService, with the original error handed to errorOperator.
     */
    private Single<QWWallet> restoreWallet(Context context, QWWallet wallet, String password) {
        return secureStore.getWalletSecret(wallet)
                .flatMap(mnemonic -> loadAccounts(context, wallet, mnemonic))
                .onErrorResumeNext(e -> recoverWallet(context, wallet, password, e));
    }

    /**
     * Only the wallet key is used.
     */
    private SingleSource<QWWallet> loadAccounts(Context context, QWWallet wallet, String secret) {
        return walletService.loadAccounts(context, wallet.getKey());
    }

    private SingleSource recoverWallet(Context context, QWWallet wallet, String password, Throwable e) {
        return walletService.deleteWallet(context, wallet.getKey(), password)
                .lift(WalletTransformers.errorOperator(e))
                .toSingle(() -> wallet);
    }

    /**
     * This runs on the io scheduler. Every
     * ETH account gets a wallet-token entry for the fixed token address. A failure midway leaves
     * the rows already written.
     */
    private Single<QWWallet> saveWallet(Context context, QWWallet wallet, String hint, int isBackup) {
        return Single.fromCallable(() -> {
            WalletDao walletDao = new WalletDao(context);
            wallet.setIsBackup(isBackup);
            wallet.setHint(hint);
            walletDao.prepareWallet(context, wallet);
            // Add initial accounts and tokens.
            AccountDao accountDao = new AccountDao(context);
            for (QWAccount account : wallet.getAccountList()) {
                accountDao.add(account);
                if (account.isEth()) {
                    WalletTokenDao walletTokenDao = new WalletTokenDao(context);
                    QWWalletToken walletToken = new QWWalletToken();
                    walletToken.setTokenAddress("0xEA26c4aC16D4a5A106820BC8AEE85fd0b7b2b664");
                    walletToken.setAccountAddress(account.getAddress());
                    walletTokenDao.openToken(walletToken);
                }
            }
            return wallet;
        }).subscribeOn(Schedulers.io());
    }
}
