/*
 * Declares the wallet-level operations over stored wallets and their accounts: listing and looking
 * up wallets, creating them from a mnemonic, a private key or a keystore, exporting keys, deleting
 * wallets and choosing the current one. Queries return Singles and state changes return
 * Completables, so nothing runs until something subscribes, and most calls take a Context to reach
 * the stored data.
 */
package unnamed;

import android.content.Context;

import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface WalletService {

    Single<QWWallet[]> getWallets(Context context);

    /**
     * type selects which account becomes current on each mnemonic-built wallet, and -1 keeps each
     * wallet's stored current address.
     */
    Single<QWWallet[]> getWalletsWithAccount(Context context, int type);

    Single<QWWallet> getWalletByKey(Context context, String walletKey);

    /**
     * The stored wallet of this key with its accounts and current account attached.
     */
    Single<QWWallet> loadAccounts(Context context, String walletKey);

    Single<QWWallet> createWalletFromAccounts(Context context, String mnemonic, String password);

    Single<QWWallet> importWalletByType(Context context, String mnemonic, String password, int type);

    Single<String> exportKeystore(QWAccount account, String password, String newPassword);

    Single<QWWallet> getLastWallet(Context context);

    Single<QWAccount> getAccount(Context context, String mnemonic, String password);

    Single<QWWallet> createWalletFromPrivateKey(Context context, String privateKey, String password, int type);

    Single<String> exportPrivateKey(QWAccount account, String password, String newPassword);

    Single<QWWallet> loadCurrentWallet(Context context);

    /**
     * The password is used to delete each account's key before the account is removed.
     */
    Completable deleteWallet(Context context, String walletKey, String password);

    Completable setCurrentWallet(QWWallet wallet);

    Single<QWWallet> createWalletFromKeystore(Context context, String keystore, String password, int type);

}
