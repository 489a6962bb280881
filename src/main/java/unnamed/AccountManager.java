package unnamed;

import android.content.Context;

import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AccountManager {
    private final WalletService walletService;
    private final WalletSecureStore secureStore;

    public AccountManager(WalletService walletService, WalletSecureStore secureStore) {
        this.walletService = walletService;
        this.secureStore = secureStore;
    }

    /**
     * Passes an account for the wallet's current address and type to exportKeystore.
     */
    public Single<String> exportKeystore(QWWallet wallet, String password,
                                           String newPassword) {
        // Only the current address and type are copied. This temporary account is not stored.
        QWAccount parent = new QWAccount(wallet.getCurrentAddress());
        parent.setType(wallet.getType());
        return walletService.exportKeystore(parent, password, newPassword);
    }

    /**
     * Passes an account for the wallet's current address and type to exportPrivateKey.
     */
    public Single<String> exportPrivateKey(QWWallet wallet, String password, String newPassword) {
        QWAccount parent = new QWAccount(wallet.getCurrentAddress());
        parent.setType(wallet.getType());
        return walletService.exportPrivateKey(parent, password, newPassword);
    }

    /**
     * Like exportKeystore, then fetches the wallet's mnemonic from the secure store.
     */
    public Single<String> exportMnemonic(QWWallet wallet, String password, String newPassword) {
        QWAccount parent = new QWAccount(wallet.getCurrentAddress());
        parent.setType(wallet.getType());
        // The exportKeystore result is discarded. The value emitted is the mnemonic read
        // from the secure store, and the work is subscribed on the io scheduler.
        return walletService.exportKeystore(parent, password, newPassword)
                .flatMap(keystore -> loadMnemonic(wallet, keystore))
                .subscribeOn(Schedulers.io());
    }

    private SingleSource loadMnemonic(QWWallet wallet, String keystore) {
        return secureStore.getWalletSecret(wallet);
    }

    /**
     * Deletes the balances and transactions of the wallet's accounts, the accounts and finally
     * the wallet itself. Watch wallets are not deleted from the local store first.
     *
     * @param context The context the method is running in.
     */
    public Single<Boolean> removeWallet(Context context, QWWallet wallet, String secret) {
        // Watch wallets (getIsWatch() == 1) skip walletService.deleteWallet. For other wallets, the
        // database rows are removed only after that deletion completes. If it fails, nothing in
        // the database is deleted.
        return wallet.getIsWatch() == 1
                ? deleteWalletAsync(context, wallet)
                : walletService.deleteWallet(context, wallet.getKey(), secret)
                .andThen(deleteWalletAsync(context, wallet));
    }

    /**
     * No scheduler is set here, so the deletes run on the subscribing thread. Balances and
     * transactions go first, then accounts, then the wallet row.
     */
    private Single<Boolean> deleteWalletAsync(Context context, QWWallet wallet) {
        return Single.fromCallable(() -> {
            // Delete from accounts table.
            AccountDao accountDao = new AccountDao(context);
            List<QWAccount> accountList = accountDao.findByKey(wallet.getKey());
            if (accountList != null && !accountList.isEmpty()) {
                // Delete balance.
                BalanceDao balanceDao = new BalanceDao(context);
                // Delete transactions for each account.
                TransactionDao transactionDao = new TransactionDao(context);
                for (QWAccount account : accountList) {
                    balanceDao.deleteByAccount(account);
                    transactionDao.deleteByAccount(account);
                }
            }
            // Runs even when the account list is null or empty.
            accountDao.deleteByKey(wallet.getKey());
            // Delete from wallets table.
            WalletDao walletDao = new WalletDao(context);
            walletDao.delete(wallet);
            return true;
        });
    }

    public Single<QWAccount> loadAccount(Context context, QWWallet wallet) {
        return Single.fromCallable(() -> buildAccount(wallet, context));
    }

    /**
     * Rethrows any failure after printing the stack trace. Through Single.fromCallable in
     * loadAccount, the original error reaches subscribers.
     */
    private QWAccount buildAccount(QWWallet wallet, Context context) {
        QWAccount account = null;
        try {
            String mnemonic = secureStore.getWalletSecret(wallet).blockingGet();
            String password = secureStore.getWalletPassword(wallet).blockingGet();
            account = walletService.getAccount(context, mnemonic, password).blockingGet();
            account.setKey(wallet.getKey());
            // Type 3 matches the accounts added by WalletMigration.migrateWallets.
            account.setType(3);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return account;
    }
}
