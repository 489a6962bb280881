/*
 * Imports wallets into local storage in four ways. Mnemonic, private-key and keystore imports are
 * handed to WalletService, and each result then goes through a shared sync transformer together
 * with the secure store and the password. Watch wallets are built here instead: the address is
 * checked against existing accounts, an account and a wallet record are saved under a fresh key,
 * and for type 1 a derived offset and value are written to preferences. backupWallet later marks a
 * wallet as backed up and saves its accounts again.
 */
package unnamed;

import android.content.Context;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.api.db.table.QWWalletToken;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class WalletImporter {

    private final WalletService backend;
    private final WalletSecureStore secureStore;

    public WalletImporter(WalletService backend, WalletSecureStore secureStore) {
        this.backend = backend;
        this.secureStore = secureStore;
    }

    /**
     * The mnemonic goes to the sync transformer as the secret, unlike in the other two imports.
     */
    public Single<QWWallet> importMnemonic(Context context, String mnemonic, String password, int purpose) {
        return backend.importWalletByType(context, mnemonic, password, purpose)
                .compose(WalletTransformers.syncTransformer(secureStore, backend, mnemonic, password));
    }

    /**
     * An empty string goes where the mnemonic would, as in importKeystore.
     */
    public Single<QWWallet> importPrivateKey(Context context, String privateKey, String password, int purpose) {
        return backend.createWalletFromPrivateKey(context, privateKey, password, purpose)
                .compose(WalletTransformers.syncTransformer(secureStore, backend, "", password));
    }

    public Single<QWWallet> importKeystore(Context context, String keystore, String password, int purpose) {
        // No secret is kept.
        return backend.createWalletFromKeystore(context, keystore, password, purpose)
                .compose(WalletTransformers.syncTransformer(secureStore, backend, "", password));
    }

    // creates a watch wallet for the given address
    public Single<QWWallet> importWatchWallet(Context context, String secretOrKey, int type) {
        // fromCallable does no work until subscription and runs on the subscriber's thread because
        // no scheduler is set, and a thrown NetworkException becomes the Single's error.
        return Single.fromCallable(() -> buildWallet(secretOrKey, type, context));
    }

    private static QWWallet buildWallet(String secretOrKey, int type, Context context) throws NetworkException {

        String walletKey;
        // Only types 1 and 2 are normalized before any lookup.
        if (type == 1 || type == 2) {
            secretOrKey = HexUtils.normalize(secretOrKey);
        }
        // Type 3 keeps the input's case and every other type is lowercased, so with type 0 the
        // input "0xAB" is checked and stored as "0xab".
        String tipAddress = type == 3 ? secretOrKey : secretOrKey.toLowerCase();
        // reject addresses that already exist
        AccountDao accountDao = new AccountDao(context);
        // A match aborts before anything is written, so a duplicate import leaves storage
        // unchanged.
        if (accountDao.existsByAddress(tipAddress)) {
            throw new NetworkException(R.string.import_wallet_fail_exit);
        }
        // A second check covers the address derived from a private key (type 1) or a mnemonic
        // (type 2), because the first check only saw the raw input.
        if (type == 1 && AddressTypeUtils.isPrivateKey(secretOrKey)) {
            String address = HexUtils.privateKeyToAddress(secretOrKey);
            if (accountDao.existsByAddress(address)) {
                throw new NetworkException(R.string.import_wallet_fail_exit);
            }
        } else if (type == 2
                && AddressTypeUtils.isMnemonic(secretOrKey)) {
            String address = HexUtils.mnemonicToAddress(secretOrKey);
            if (accountDao.existsByAddress(address)) {
                throw new NetworkException(R.string.import_wallet_fail_exit);
            }
        }
        // The key is created only after all duplicate checks pass, and it links the account to the
        // wallet.
        walletKey = WalletDao.generateUniqueKey(context);
        QWAccount account = new QWAccount(tipAddress);
        // account to dao
        account.setKey(walletKey);
        account.setType(type);
        // The account is stored before the wallet, so if prepareWallet later throws, the account
        // row is already written.
        accountDao.add(account);
        ArrayList<QWAccount> accountList = new ArrayList<>();
        accountList.add(account);
        // construct qwwallet
        QWWallet wallet;
        wallet = new QWWallet();
        wallet.setKey(walletKey);
        wallet.setType(type);
        wallet.setIsWatch(1);
        wallet.setIsBackup(1);
        wallet.setCurrentAddress(tipAddress);
        wallet.setAccountList(accountList);
        // qw_wallet to dao
        WalletDao walletDao = new WalletDao(context);
        walletDao.prepareWallet(context, wallet);
        // compute and store offset and value
        if (type == 1) {
            // For type 1, an offset is derived from the input and the stored chain size, then
            // saved hex-encoded under the input as its key.
            String offset = HexUtils.toHex(AddressResolver.computeOffset(secretOrKey, HexUtils.toBigInteger(AppPrefs.getChainSize(context))));
            //保存offset
            AppPrefs.setChainId(context, secretOrKey, offset);
            //算value
            BigInteger value = BigInteger.ONE;
            List<String> valueArray = AppPrefs.getShardSizes(context);
            // The offset indexes the shard-size list, and value stays one when the list is null or
            // too short: offset 2 with three entries uses entry 2, while with two entries value
            // stays one.
            if (valueArray != null && HexUtils.toBigInteger(offset).intValue() < valueArray.size()) {
                value = HexUtils.toBigInteger(valueArray.get(HexUtils.toBigInteger(offset).intValue()));
            }
            // The chosen value is combined with the input and saved hex-encoded as the shard id.
            value = AddressResolver.computeValue(secretOrKey, value);
            AppPrefs.setShardId(context, secretOrKey, HexUtils.toHex(value));
        }
        return wallet;
    }


    public Single<QWWallet> backupWallet(Context context, QWWallet wallet, String hint) {
        // Unlike importWatchWallet, this work is moved to the io scheduler.
        return Single.fromCallable(() -> markWalletBackedUp(wallet, hint, context))
                .subscribeOn(Schedulers.io());
    }

    private static QWWallet markWalletBackedUp(QWWallet wallet,
                                               String hint,
                                               Context context) {
        //修改wallet为backup
        wallet.setIsBackup(1);
        wallet.setHint(hint);
        //更新wallet
        WalletDao walletDao = new WalletDao(context);
        // This is the same prepareWallet call used during import, now with the backup flag and the
        // hint set on the passed wallet.
        walletDao.prepareWallet(context, wallet);
        // update account
        AccountDao accountDao = new AccountDao(context);
        // Each account is written again, and accounts where isEth is true also get the
        // fixed-address token opened for them.
        for (QWAccount account : wallet.getAccountList()) {
            //account存储到dao
            accountDao.add(account);
            // enable the default token for ETH accounts
            if (account.isEth()) {
                WalletTokenDao walletTokenDao = new WalletTokenDao(context);
                QWWalletToken walletToken = new QWWalletToken();
                walletToken.setTokenAddress("0xEA26c4aC16D4a5A106820BC8AEE85fd0b7b2b664");
                walletToken.setAccountAddress(account.getAddress());
                walletTokenDao.openToken(walletToken);
            }
        }
        return wallet;
    }
}
