/*
 * Implements the wallet service by joining stored wallet and account records with key operations
 * from two account back ends: chainApi handles type 3 accounts and accountApi handles the rest.
 * Each creation path derives or imports accounts, gives them a newly generated wallet key and sets
 * their account types. For type 1 accounts it also records per-address index values in app
 * preferences, and it then hands the built wallet object back to the caller. Lookups load every
 * wallet and then attach accounts by wallet key or by current address. Deletion removes each key
 * through the matching back end before it clears the stored records, and the key store holds the
 * current wallet's key.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalletServiceImpl implements WalletService {

    private final AccountKeyStore keyStore;
    private final AccountApi accountApi;
    /**
     * This field is declared as AccountApi but receives a ShardChainApi. It handles type 3
     * imports, exports and deletions, as well as mnemonic derivation with 195.
     */
    private final AccountApi chainApi;

    public WalletServiceImpl(AccountKeyStore keyStore, AccountApi accountApi, ShardChainApi chainApi) {
        this.keyStore = keyStore;
        this.accountApi = accountApi;
        this.chainApi = chainApi;
    }

    @Override
    public Single<QWWallet[]> getWallets(Context context) {
        // The DAO query runs only when the Single is subscribed, and no scheduler is set here.
        return Single.fromCallable(() -> loadAllWallets(context));
    }

    private static QWWallet[] loadAllWallets(Context context) {
        List<QWWallet> walletList = new WalletDao(context).findAll();
        if (walletList != null) {
            // Reverses the list in place, so wallets come out in the opposite of the DAO's order.
            // With no list at all, the result is an empty array rather than an error.
            Collections.reverse(walletList);
            return walletList.toArray(new QWWallet[walletList.size()]);
        }

        return new QWWallet[0];
    }

    @Override
    public Single<QWWallet[]> getWalletsWithAccount(Context context, int blockchain) {
        return Single.fromCallable(() -> loadWalletsWithAccounts(context, blockchain));
    }

    private static QWWallet[] loadWalletsWithAccounts(Context context, int blockchain) {
        List<QWWallet> results = new WalletDao(context).findByType(blockchain);
        if (results != null) {
            AccountDao dao = new AccountDao(context);
            QWWallet[] finalResults = new QWWallet[results.size()];
            // Results are written from the end. With three wallets, i = 0 lands at index 2 and i =
            // 2 at index 0, which reverses the DAO order just as loadAllWallets does.
            int finalResultsSize = finalResults.length - 1;
            for (int i = 0; i <= finalResultsSize; ++i) {
                QWWallet wallet = results.get(i);
                // Type 0 wallets are those that assembleWallet builds from a mnemonic, holding one
                // account per type. With blockchain -1 the stored current address decides the
                // current account. Otherwise the account of the requested type becomes current and
                // its address replaces the wallet's current address in memory.
                if (wallet.getType() == 0) {
                    if (blockchain == -1) {
                        wallet.setCurrentAccount(dao.findByAddress(wallet.getCurrentAddress()));
                    } else {
                        QWAccount qwAccount = dao.findByKeyAndType(wallet.getKey(), blockchain);
                        wallet.setCurrentAccount(qwAccount);
                        wallet.setCurrentAddress(qwAccount.getAddress());
                    }
                } else {
                    // Wallets that are not type 0 always use their stored current address.
                    wallet.setCurrentAccount(dao.findByAddress(wallet.getCurrentAddress()));
                }
                finalResults[finalResultsSize - i] = wallet;
            }
            return finalResults;
        }

        return new QWWallet[0];
    }

    @Override
    public Single<QWWallet> getWalletByKey(Context context, String accKey) {
        // Loads every wallet and scans them in order. TextUtils.equals also matches when both keys
        // are null, and if nothing matches the Single fails with IllegalArgumentException.
        return getWallets(context)
                .flatMap(wallets -> findWalletByKey(accKey, wallets));
    }

    @Override
    public Single<QWWallet> loadAccounts(Context context, String walletKey) {
        return getWalletByKey(context, walletKey)
                .map(wallet -> attachAccounts(context, wallet));
    }

    private static QWWallet attachAccounts(Context context, QWWallet wallet) {
        AccountDao dao = new AccountDao(context);
        // Both lookups go to the account table: the list is found by the shared wallet key, and
        // the current account by the wallet's current address.
        wallet.setAccountList(dao.findByKey(wallet.getKey()));
        wallet.setCurrentAccount(dao.findByAddress(wallet.getCurrentAddress()));
        return wallet;
    }

    private static SingleSource findWalletByKey(String accKey, QWWallet[] wallets) {
        for (QWWallet wallet : wallets) {
            if (TextUtils.equals(accKey, wallet.getKey())) {
                return Single.just(wallet);
            }
        }
        return Single.error(new IllegalArgumentException("No wallet for key"));
    }

    /**
     * Stores two per-address values in preferences as hex strings. The first is an index computed
     * from the address and the stored chain size. The second is a value computed from the address
     * and the path number that this index selects from the stored shard sizes.
     */
    private void saveAccountIndex(Context context, String accountAddress) {
        BigInteger path;
        String oldIndex = AppPrefs.getChainSize(context);
        String newIndex = HexUtils.toHex(
                AddressResolver.computeOffset(accountAddress, HexUtils.toBigInteger(oldIndex)));
        //add index for account
        AppPrefs.setChainId(context,
                accountAddress,
                newIndex);
        //add path for account
        List<String> paths = AppPrefs.getShardSizes(context);
        // Falls back to a path of 1 when there is no list or the index is past its end. For
        // example, index 2 picks the third entry of a three-entry list, but a two-entry list gives
        // 1.
        if (paths != null && HexUtils.toBigInteger(newIndex).intValue() < paths.size()) {
            path = HexUtils.toBigInteger(paths.get(HexUtils.toBigInteger(newIndex).intValue()));
        } else {
            path = BigInteger.ONE;
        }
        AppPrefs.setShardId(context,
                accountAddress,
                HexUtils.toHex(AddressResolver.computeValue(accountAddress, path)));
    }

    @Override
    public Single<QWWallet> createWalletFromAccounts(Context context, String mnemonic, String key) {
        // Derives all three accounts from the same mnemonic and password, with key being that
        // password, and if any derivation fails, zip fails the whole Single.
        return Single.zip(
                accountApi.getAccountOfType(99999999, mnemonic, key),
                accountApi.getAccountOfType(60, mnemonic, key),
                chainApi.getAccountOfType(195, mnemonic, key),
                (ethAccount, ethLedgerAccount, qkcAccount) -> {
                    // A wallet is assembled only when all three derived accounts are present.
                    if (ethAccount != null && ethLedgerAccount != null && qkcAccount != null) {
                        return assembleWallet(context, ethAccount, ethLedgerAccount, qkcAccount);
                    }
                    return null;
                });
    }

    @Override
    public Single<QWWallet> importWalletByType(Context context, String mnemonic, String password, int type) {
        // Runs the same three derivations and assembly as createWalletFromAccounts.
        return Single.zip(
                accountApi.getAccountOfType(99999999, mnemonic, password),
                accountApi.getAccountOfType(60, mnemonic, password),
                chainApi.getAccountOfType(195, mnemonic, password),
                (ethAccount, ethLedgerAccount, qkcAccount) -> {
                    if (ethAccount != null && ethLedgerAccount != null && qkcAccount != null) {
                        return assembleWallet(context, ethAccount, ethLedgerAccount, qkcAccount);
                    }
                    return null;
                });
    }

    /**
     * All three accounts share one new wallet key, which is how they are found again by key, for
     * example when deleting. Type 3 is the value that exportKeystore and exportPrivateKey route to
     * chainApi.
     */
    private QWWallet assembleWallet(Context context, QWAccount ethAccount, QWAccount ethLedgerAccount,
                                    QWAccount qkcAccount) {
        List<QWAccount> accountList = new ArrayList<>();
        QWWallet mainWallet = new QWWallet();
        mainWallet.setKey(WalletDao.generateUniqueKey(context));
        mainWallet.setType(0);
        // Only the type 1 account's address is normalized, and that normalized address is the one
        // passed to saveAccountIndex below.
        ethAccount.setAddress(HexUtils.normalizeAddress(ethAccount.getAddress()));
        ethAccount.setKey(mainWallet.getKey());
        ethAccount.setType(1);
        accountList.add(ethAccount);
        ethLedgerAccount.setKey(mainWallet.getKey());
        ethLedgerAccount.setType(2);
        accountList.add(ethLedgerAccount);
        qkcAccount.setKey(mainWallet.getKey());
        qkcAccount.setType(3);
        accountList.add(qkcAccount);
        // The new wallet starts with the type 3 account as its current address.
        mainWallet.setCurrentAddress(qkcAccount.getAddress());
        mainWallet.setAccountList(accountList);
        saveAccountIndex(context, ethAccount.getAddress());
        return mainWallet;
    }

    @Override
    public Single<QWWallet> createWalletFromPrivateKey(Context context, String privateKey, String password, int type) {
        // Private keys for type 3 are imported through chainApi, and every other type goes through
        // accountApi.
        if (type == 3) {
            return chainApi.importPrivateKey(privateKey, password)
                    .map(qkcAccount -> createWalletWithAccount(context, type, qkcAccount));
        } else {
            return accountApi.importPrivateKey(privateKey, password)
                    .map(account -> createTypedWallet(context, type, account));
        }
    }

    private static QWWallet createWalletWithAccount(Context context, int type, QWAccount qkcAccount) {
        QWWallet qkcWallet = new QWWallet();
        qkcWallet.setKey(WalletDao.generateUniqueKey(context));
        // The wallet takes the caller's type, which is 3 on this path, and its single account is
        // marked type 3.
        qkcWallet.setType(type);
        qkcAccount.setKey(qkcWallet.getKey());
        qkcAccount.setType(3);
        qkcWallet.setCurrentAddress(qkcAccount.getAddress());
        List<QWAccount> qwAccountList = new ArrayList<>();
        qwAccountList.add(qkcAccount);
        qkcWallet.setAccountList(qwAccountList);
        return qkcWallet;
    }

    private QWWallet createTypedWallet(Context context, int type, QWAccount account) {
        QWWallet ethWallet = new QWWallet();
        ethWallet.setKey(WalletDao.generateUniqueKey(context));
        ethWallet.setType(type);
        account.setKey(ethWallet.getKey());
        // Only type 1 gets a normalized address and saved index values. Type 2 is only relabelled,
        // and any other type keeps whatever account type the import returned.
        switch (type) {
            case 1:
                account.setAddress(HexUtils.normalizeAddress(account.getAddress()));
                account.setType(1);
                saveAccountIndex(context, account.getAddress());
                break;
            case 2:
                account.setType(2);
                break;
        }
        ethWallet.setCurrentAddress(account.getAddress());
        List<QWAccount> qwAccountList = new ArrayList<>();
        qwAccountList.add(account);
        ethWallet.setAccountList(qwAccountList);
        return ethWallet;
    }

    @Override
    public Single<QWWallet> createWalletFromKeystore(Context context, String keystore, String password, int type) {
        if (type == 3) {
            // The same password is passed both as the keystore's password and as the new password.
            return chainApi.importKeystore(keystore, password, password)
                    .map(qkcAccount -> createRecoveredWallet(context, type, qkcAccount));
        } else {
            return accountApi.importKeystore(keystore, password, password)
                    .map(account -> createWalletOfType(context, type, account));
        }
    }

    private static QWWallet createRecoveredWallet(Context context, int type, QWAccount qkcAccount) {
        QWWallet qkcWallet = new QWWallet();
        qkcWallet.setKey(WalletDao.generateUniqueKey(context));
        qkcWallet.setType(type);
        qkcAccount.setKey(qkcWallet.getKey());
        qkcAccount.setType(3);
        qkcWallet.setCurrentAddress(qkcAccount.getAddress());
        List<QWAccount> qwAccountList = new ArrayList<>();
        qwAccountList.add(qkcAccount);
        qkcWallet.setAccountList(qwAccountList);
        return qkcWallet;
    }

    /**
     * Same rules as createTypedWallet.
     */
    private QWWallet createWalletOfType(Context context, int type, QWAccount account) {
        QWWallet ethWallet = new QWWallet();
        ethWallet.setKey(WalletDao.generateUniqueKey(context));
        ethWallet.setType(type);
        account.setKey(ethWallet.getKey());
        switch (type) {
            case 1:
                // A type 1 account's index values are saved under its normalized address.
                account.setAddress(HexUtils.normalizeAddress(account.getAddress()));
                account.setType(1);
                saveAccountIndex(context, account.getAddress());
                break;
            case 2:
                account.setType(2);
                break;
        }
        ethWallet.setCurrentAddress(account.getAddress());
        List<QWAccount> qwAccountList = new ArrayList<>();
        qwAccountList.add(account);
        ethWallet.setAccountList(qwAccountList);
        return ethWallet;
    }

    @Override
    public Single<QWAccount> getAccount(Context context, String mnemonic, String password) {
        // Derives only the 195 account through chainApi, and no wallet key or account type is
        // assigned to it here.
        return chainApi.getAccountOfType(195, mnemonic, password);
    }

    @Override
    public Single<String> exportKeystore(QWAccount qkcAccount, String password, String newPassword) {
        // Because && binds tighter than ||, the test reads as type 3, or type 0 with an address
        // that AddressUtils accepts as TRX. A null account falls through to accountApi.
        if (qkcAccount != null && (qkcAccount.getType() == 3
                || qkcAccount.getType() == 0 && AddressUtils.isTrxAddress(qkcAccount.getAddress()))) {
            return chainApi.exportKeystore(qkcAccount, password, newPassword);
        }
        return accountApi.exportKeystore(qkcAccount, password, newPassword);
    }

    @Override
    public Single<String> exportPrivateKey(QWAccount qkcAccount, String password, String newPassword) {
        // Routes accounts between the two back ends exactly as exportKeystore does.
        if (qkcAccount != null && (qkcAccount.getType() == 3
                || qkcAccount.getType() == 0 && AddressUtils.isTrxAddress(qkcAccount.getAddress()))) {
            return chainApi.exportPrivateKey(qkcAccount, password, newPassword);
        }
        return accountApi.exportPrivateKey(qkcAccount, password, newPassword);
    }

    @Override
    public Completable deleteWallet(Context context, String accountKey, String password) {
        // Runs on the io scheduler because each account deletion blocks until its back end
        // answers.
        return Completable.fromAction(() -> removeAccountsFromWallet(context, accountKey, password))
                .subscribeOn(Schedulers.io());
    }

    private void removeAccountsFromWallet(Context context, String accountKey, String password) {
        AccountDao dao = new AccountDao(context);
        List<QWAccount> qwAccounts = dao.findByKey(accountKey);
        // With no stored accounts there is nothing to confirm, so the wallet record is still
        // removed.
        boolean verified = qwAccounts == null || qwAccounts.isEmpty();
        if (qwAccounts != null) {
            BalanceDao balanceDao = new BalanceDao(context);
            TransactionDao txDao = new TransactionDao(context);

            // If either deleteAccount call fails, blockingGet rethrows the error. That ends the
            // loop and fails the Completable before the wallet record is touched.
            for (QWAccount account : qwAccounts) {
                // Each key is deleted with the password, and the address emitted is compared with the
                // stored one. blockingGet waits on the current thread.
                String blockingAddress = account.getType() == 3
                        ? (String) chainApi.deleteAccount(
                        account.getAddress(),
                        password)
                        .blockingGet()
                        :
                        (String) accountApi.deleteAccount(
                                account.getAddress(),
                                password)
                                .blockingGet();

                // A matching address confirms the password. All accounts under the wallet key are
                // then deleted, which repeats for every confirmed account, together with this
                // account's balances and transactions. A mismatch leaves this account's balances
                // and transactions in place.
                if (TextUtils.equals(blockingAddress, account.getAddress())) {
                    verified = true;
                    dao.deleteByKey(accountKey);
                    balanceDao.deleteByAccount(account);
                    txDao.deleteByAccount(account);
                }
            }
        }
        // A single confirmed account is enough to remove the wallet record.
        if (verified) {
            WalletDao walletDao = new WalletDao(context);
            QWWallet finalWallet = walletDao.findByKey(accountKey);
            walletDao.delete(finalWallet);
        }
    }

    @Override
    public Completable setCurrentWallet(QWWallet wallet) {
        // The key store changes only when the Completable is subscribed.
        return Completable.fromAction(() -> setCurrentWalletKey(wallet));
    }

    /**
     * Makes the given wallet current in the key store.
     */
    private void setCurrentWalletKey(QWWallet wallet) {
        keyStore.setCurrentAccountKey(wallet.getKey());
    }

    @Override
    public Single<QWWallet> getLastWallet(Context context) {
        return Single.fromCallable(() -> selectLastWallet(context));
    }

    private QWWallet selectLastWallet(Context context) {
        List<QWWallet> currentWalletList = new WalletDao(context).findAll();
        // Takes the last wallet in DAO order, which is the first one getWallets emits because that
        // method reverses the list. An empty list makes get throw, and fromCallable passes that on
        // to the subscriber as an error.
        QWWallet wallet = currentWalletList.get(currentWalletList.size() - 1);
        keyStore.setCurrentAccountKey(wallet.getKey());
        return wallet;
    }

    @Override
    public Single<QWWallet> loadCurrentWallet(Context context) {
        // The current key is read when the Single is subscribed and then resolved through
        // getWalletByKey, so a key with no stored wallet fails with IllegalArgumentException.
        return Single.fromCallable(keyStore::getCurrentAccountKey)
                .flatMap(currentWalletKey -> loadWalletByKey(context, currentWalletKey));
    }

    private SingleSource loadWalletByKey(Context context, String currentWalletKey) {
        return getWalletByKey(context, currentWalletKey);
    }

}
