/*
 * Upgrades stored wallet data when the app's version code rises, and reports progress as an
 * Observable of percentages. On first launch it only records the version and emits 100. Otherwise
 * it runs, in order, each step whose threshold is above the stored code, from adding missing TRX
 * accounts through token, account, DApp category and icon cleanups. After that it stores the new
 * code and emits 100. Everything runs on the subscribing thread, and some steps block on Rx calls.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WalletMigration {
    private final WalletService walletService;
    private final WalletSecureStore secureStore;

    public WalletMigration(
            WalletService walletService,
            WalletSecureStore secureStore) {
        this.walletService = walletService;
        this.secureStore = secureStore;
    }

    /**
     * Nothing runs until subscription, and each subscriber repeats the migration.
     */
    public Observable<Integer> migrate(Context context) {
        return Observable.create(e -> runMigration(context, e));
    }

    private void runMigration(Context context, ObservableEmitter<Integer> e) {
        // A non-numeric version string makes Integer.valueOf throw, and inside Observable.create
        // that surfaces as onError.
        int versionCode = Integer.valueOf(AppVersion.getVersionCode(context));
        // First launch: store the current version without migrating.
        if (AppPrefs.isFreshInstall(context)) {
            AppPrefs.setFreshInstall(context, false);
            AppPrefs.setStoredVersion(context, versionCode);
            // emitComplete only sends 100, so onComplete is sent separately here and at the end.
            emitComplete(e, context);
            e.onComplete();
            return;
        }

        // Compare the current version code with the stored one.
        int storedVersionCode = AppPrefs.getStoredVersion(context);
        // When the stored code is equal or higher, the stream completes without emitting any
        // progress value.
        if (storedVersionCode < versionCode) {
            // The steps add up: a stored code of 305 skips this one but runs the 310, 320, 322 and
            // 440 steps, plus the 326 step if it is enabled.
            if (storedVersionCode < 302) {
                migrateWallets(context);
                e.onNext(25);
            }
            if (storedVersionCode < 310) {
                TokenDao tokenDao = new TokenDao(context);
                QWToken token = tokenDao.findByAddress("1002000");
                if (token != null) {
                    token.setIsNative(1);
                    tokenDao.updateToken(token);
                }
            }
            if (storedVersionCode < 320) {
                migrateTokens(context);
            }
            if (storedVersionCode < 322) {
                migrateAccounts(context);
            }
            if (storedVersionCode < 326 && FastClickUtils.isCloudNewsEnabled(context)) {
                migrateHotTags(context);
            }
            if (storedVersionCode < 440) {
                migrateTokenIcon(context);
            }
            // The new code is saved only after every step returns, so if a step throws, the steps
            // run again on the next launch.
            AppPrefs.setStoredVersion(context, versionCode);
            emitComplete(e, context);
        }
        e.onComplete();
    }

    private void migrateWallets(Context context) {
        TokenDao tokenDao = new TokenDao(context);
        QWToken token = tokenDao.findBySymbol("TRX");
        // A TRX token row is made to exist before accounts are derived.
        if (token == null) {
            token = TokenDao.createTrxToken();
            tokenDao.insertToken(token);
        }
        WalletDao walletDao = new WalletDao(context);
        List<QWWallet> foundWallets = walletDao.findAll();
        List<QWWallet> oldWallets = new ArrayList<>();
        // Collect wallets of type 0.
        for (QWWallet foundWallet : foundWallets) {
            if (foundWallet.getType() == 0) {
                oldWallets.add(foundWallet);
            }
        }
        // Add missing TRX accounts.
        if (!oldWallets.isEmpty()) {
            int size = foundWallets.size();
            AccountDao accountDao = new AccountDao(context);
            for (int i = 0; i < size; i++) {
                QWWallet wallet = foundWallets.get(i);
                List<QWAccount> accounts = accountDao.findSummaryByKey(wallet.getKey());
                if (hasTrxAccount(accounts)) {
                    continue;
                }
                try {
                    // These calls block the migration thread until the secure store and the
                    // service answer.
                    String mnemonic = secureStore.getWalletSecret(wallet).blockingGet();
                    String password = secureStore.getWalletPassword(wallet).blockingGet();
                    QWAccount account = walletService.getAccount(context, mnemonic, password).blockingGet();
                    account.setKey(wallet.getKey());
                    // The derived account is tied to the wallet by key and given type 3.
                    account.setType(3);
                    accountDao.add(account);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean hasTrxAccount(List<QWAccount> accounts) {
        boolean hasTrx = false;
        // A null or empty list counts as having no TRX account.
        if (accounts != null && !accounts.isEmpty()) {
            for (QWAccount account : accounts) {
                if (account.isTRX()) {
                    hasTrx = true;
                    break;
                }
            }
        }
        return hasTrx;
    }

    private void migrateTokens(Context context) {
        // Invalid wallet-token links and sync state 1 are reset before the token table is rebuilt.
        new WalletTokenDao(context).removeInvalid();
        new SyncStateDao(context).resetSyncState(1);

        TokenDao tokenDao = new TokenDao(context);
        tokenDao.clearTokens();
        // ETH, TRX and the fixed-address token get new types, and then the default list is
        // inserted.
        QWToken token1 = tokenDao.findBySymbol("ETH");
        if (token1 != null) {
            token1.setType(2);
            tokenDao.updateToken(token1);
        }
        QWToken token2 = tokenDao.findBySymbol("TRX");
        if (token2 != null) {
            token2.setType(3);
            tokenDao.updateToken(token2);
        }

        QWToken ctmToken = tokenDao.findByAddress("0xEA26c4aC16D4a5A106820BC8AEE85fd0b7b2b664");
        if (ctmToken != null) {
            ctmToken.setType(2);
            tokenDao.updateToken(ctmToken);
        }
        tokenDao.insertTokens(TokenDao.defaultTokens());
    }

    private void migrateAccounts(Context context) {
        AccountDao accountDao = new AccountDao(context);
        // Balances and transactions of type-1 accounts are deleted, but the accounts themselves
        // stay.
        List<QWAccount> type1Accounts = accountDao.findTypeOneAccounts();
        BalanceDao balanceDao = new BalanceDao(context);
        balanceDao.deleteByAccounts(type1Accounts);
        TransactionDao transactionDao = new TransactionDao(context);
        transactionDao.deleteByAccounts(type1Accounts);
        PublicScaleDao scaleDao = new PublicScaleDao(context);
        scaleDao.deleteByType(1);
        PublicTokenTransactionDao tokenTransactionDao = new PublicTokenTransactionDao(context);
        tokenTransactionDao.clear();
    }

    private void migrateHotTags(Context context) {
        if (FastClickUtils.isCloudNewsEnabled(context)) {
            DAppCategoryStore store = new DAppCategoryStore(context, 0, "Hot");
            store.clear();
            store = new DAppCategoryStore(context, 0, "Game");
            store.clear();
            store = new DAppCategoryStore(context, 0,"Exchange");
            store.clear();
            store = new DAppCategoryStore(context, 0,  "High-risk");
            store.clear();
            store = new DAppCategoryStore(context, 0, "Finance");
            store.clear();
            // Utility is cleared under both ids, 99999999 and 0.
            store = new DAppCategoryStore(context, 99999999, "Utility");
            store.clear();
            store = new DAppCategoryStore(context, 0, "Utility");
            store.clear();
            AppPrefs.markCategoriesCleared(context);
            BannerAppDao bannerAppDao = new BannerAppDao(context);
            bannerAppDao.deleteAll();
            AppPrefs.markBannersCleared(context);
            // Every key in the search preferences that starts with search_hot is removed, each
            // with its own apply.
            SharedPreferences prefs = context.getSharedPreferences("search", Context.MODE_PRIVATE);
            Map<String, ?> keyMap = prefs.getAll();
            if (keyMap != null) {
                for (String key : keyMap.keySet()) {
                    if (key.startsWith("search_hot")) {
                        prefs.edit().remove(key).apply();
                    }
                }
            }
            AppPrefs.markHotSearchCleared(context);
        }
    }

    private void migrateTokenIcon(Context context) {
        TokenDao tokenDao = new TokenDao(context);
        // Only the icon path changes, and it now points at the bundled TRX drawable.
        QWToken token = tokenDao.findByAddress("1000000");
        if (token != null) {
            token.setIconPath(IconUtils.getIconPath(MainApplication.getInstance(), R.drawable.token_trx_icon));
            tokenDao.updateToken(token);
        }
    }

    private void emitComplete(ObservableEmitter<Integer> e, Context context) {
        e.onNext(100);
    }
}
