/*
 * Loads the wallet list for a wallet-management screen on a background thread and emits it twice:
 * first as queried, then again once each wallet's current account has a fiat total text. Each
 * total combines the account's main coin balance, chosen by account type 1, 2 or 3, with the value
 * of its other tokens found through TokenDao and BalanceDao, priced with cached coin prices. The
 * view model also saves a chosen wallet as current, stores a wallet's current address, and checks
 * a wallet password through AccountManager.exportKeystore, publishing each result through LiveData
 * fields the screen observes. verifyWalletPassword stores the password, key and hint in fields
 * that its success and error callbacks read later, so those callbacks rely on that call having run
 * first.
 */
package com.brilefen.wallet.model.main.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.j256.ormlite.dao.ForeignCollection;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.viewmodel.BaseAndroidViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.util.List;

import unnamed.AddressResolver;
import unnamed.AppPrefs;
import unnamed.FastClickUtils;
import unnamed.AlertDialog;
import android.arch.lifecycle.MutableLiveData;
import unnamed.NetworkConfig;
import unnamed.BalanceDao;
import unnamed.TokenDao;
import unnamed.WalletDao;
import unnamed.AccountManager;
import unnamed.WalletQuery;
import unnamed.CurrentWalletRepository;
import unnamed.SingleLiveEvent;
import unnamed.HexUtils;

public class WallerManagerViewModel extends BaseAndroidViewModel {

    //全部钱包
    private final MutableLiveData<QWWallet[]> wallets = new MutableLiveData<>();

    private final WalletQuery walletQuery;
    private final CurrentWalletRepository currentWalletRepository;
    private final AccountManager accountManager;

    /**
     * Set only after CurrentWalletRepository has stored the wallet as current, so observers see
     * the change after it is persisted.
     */
    private final MutableLiveData<QWWallet> currentWallet = new MutableLiveData<>();
    /**
     * One-shot event fired after changeWalletSymbol, carrying the wallet whether the database
     * write succeeded or failed.
     */
    private SingleLiveEvent<QWWallet> walletChanged = new SingleLiveEvent<>();

    /**
     * Receives the password the user typed once exportKeystore succeeds with it.
     */
    private MutableLiveData<String> passwordVerified = new MutableLiveData<>();
    private MutableLiveData<Throwable> error = new MutableLiveData<>();

    /**
     * Captured by verifyWalletPassword and read later by the async callbacks; a second call before
     * the first finishes overwrites them.
     */
    private String password;
    private String walletKey;
    private String walletHint;

    public WallerManagerViewModel(Application application, WalletQuery walletQuery,
                                  CurrentWalletRepository currentWalletRepository, AccountManager accountManager) {
        super(application);
        this.walletQuery = walletQuery;
        this.currentWalletRepository = currentWalletRepository;
        this.accountManager = accountManager;
    }

    /**
     * Sums every balance row stored for the account and token into the first row, so hex rows 0x5
     * and 0xa give 0xf written into row 0. Rows with an empty balance string are skipped. When the
     * list is null or empty it falls back to the single-row lookup findByAccountAndToken, which
     * may also return null.
     */
    private QWBalance getAccountTokenBalance(BalanceDao balanceDao, QWAccount account, QWToken token){
        List<QWBalance> qwBalances = balanceDao.findAllByAccountAndToken(account, token);
        if(qwBalances == null || qwBalances.isEmpty()){
            return balanceDao.findByAccountAndToken(account, token);
        }
        BigInteger amount = BigInteger.ZERO;
        QWBalance balance = qwBalances.get(0);
        for (QWBalance bal : qwBalances) {
            if(!TextUtils.isEmpty(bal.getBalance())){
                amount = amount.add(HexUtils.toBigInteger(bal.getBalance()));
            }
        }
        balance.setBalance(HexUtils.toHex(amount));
        return balance;
    }

    /**
     * Builds the label as "≈", then the currency symbol, then the formatted amount. A type 2
     * account uses the first balance whose token symbol is "eth" and a type 3 account the first
     * "trx" balance, while a type 1 account sums all "qkc" balances. That main amount times its
     * cached price is added to the token total from calculateAccountValue. A blank address returns
     * the empty-price text without reading any balances.
     */
    private String getTotalValueText(QWAccount qwAccount) {
        if (FastClickUtils.isBlank(qwAccount.getAddress())) {
            return FastClickUtils.getEmptyPriceText(getContext());
        }
        String currencySymbol = AppPrefs.getCoinCode(getContext());
        String currency = FastClickUtils.getCurrencySymbol(currencySymbol);

        float value = 0f;
        String amount = "0";

        float coinValue = 0.f;

        // Type 1 accounts may hold several qkc balance rows, so their hex-decoded values are
        // accumulated here before formatting.
        BigInteger amountQKC = BigInteger.ZERO;
        ForeignCollection<QWBalance> balances = qwAccount.getBalances();
        if (balances != null && !balances.isEmpty()) {
            for (QWBalance balance : balances) {
                if (qwAccount.getType() == 2) {
                    if (balance.getQWToken() != null && "eth".equals(balance.getQWToken().getSymbol())) {
                        amount = AddressResolver.formatBalance(balance.getBalance());
                        coinValue = AppPrefs.getCoinPrice(getContext(), "eth", currencySymbol);
                        break;
                    }
                } else if (qwAccount.getType() == 3) {
                    if (balance.getQWToken() != null && "trx".equals(balance.getQWToken().getSymbol())) {
                        amount = AddressResolver.formatTrxBalance(balance.getBalance());
                        coinValue = AppPrefs.getCoinPrice(getContext(), "trx", currencySymbol);
                        break;
                    }
                } else {
                    if (qwAccount.getType() == 1) {
                        if (balance.getQWToken() != null && "qkc".equals(balance.getQWToken().getSymbol())) {
                            amountQKC = amountQKC.add(HexUtils.toBigInteger(balance.getBalance()));
                        }
                    }
                }
            }
            // Done after the loop because the qkc total spans all rows; rows 0x1 and 0x2 give 0x3,
            // which is formatted once and priced with the "qkc" rate.
            if (qwAccount.getType() == 1) {
                amount = AddressResolver.formatBalance(HexUtils.toHex(amountQKC));
                coinValue = AppPrefs.getCoinPrice(getContext(), "qkc", currencySymbol);
            }
            // If no matching balance was found, amount stays "0" and coinValue stays 0, so this
            // adds nothing.
            value += Float.parseFloat(amount) * coinValue;
        }
        value += calculateAccountValue(qwAccount);
        return "≈" + currency + FastClickUtils.formatAmount(value);
    }

    /**
     * Adds the fiat value of this account type's tokens other than the main coin counted in
     * getTotalValueText. "trx" and "eth" are always skipped, "qkc" counts only when the account
     * reports isEth, and for types 1 and 2 only tokens with chain id 1 count. Tokens without a
     * stored balance are skipped.
     */
    private float calculateAccountValue(QWAccount qwAccount) {
        String currencySymbol = AppPrefs.getCoinCode(getContext());
        TokenDao tokenDao = new TokenDao(getContext());
        BalanceDao balanceDao = new BalanceDao(getContext());
        List<QWToken> tokens = tokenDao.findByType(qwAccount.getType());
        float value = 0f;
        if (tokens != null) {
            for (QWToken qwToken : tokens) {
                if ("trx".equals(qwToken.getSymbol()) || "eth".equals(qwToken.getSymbol())) {
                    continue;
                }

                if ("qkc".equals(qwToken.getSymbol())) {
                    if (!qwAccount.isEth()) {
                        continue;
                    }
                }

                if (qwAccount.getType() == 2) {
                    if (qwToken.getChainId() != 1) {
                        continue;
                    }
                } else if (qwAccount.getType() == 1) {
                    if (qwToken.getChainId() != 1) {
                        continue;
                    }
                }

                // Native type 1 tokens can have several rows, so the summing lookup is used; other
                // tokens are formatted with their own unit.
                if (qwToken.isNative() && qwToken.getType() == 1) {
                    QWBalance balance = getAccountTokenBalance(balanceDao, qwAccount, qwToken);
                    if (balance == null) {
                        continue;
                    }
                    String amount = AddressResolver.formatBalance(balance.getBalance());
                    // Prices are looked up by lowercase symbol, matching the lowercase "eth",
                    // "trx" and "qkc" keys used above.
                    float coinValue = AppPrefs.getCoinPrice(getContext(), qwToken.getSymbol().toLowerCase(), currencySymbol);
                    value += Float.parseFloat(amount) * coinValue;
                }else{
                    QWBalance balance = balanceDao.findByAccountAndToken(qwAccount, qwToken);
                    if (balance == null) {
                        continue;
                    }
                    String amount = AddressResolver.formatBalance(balance.getBalance(), qwToken.getTokenUnit());
                    float coinValue = AppPrefs.getCoinPrice(getContext(), qwToken.getSymbol().toLowerCase(), currencySymbol);
                    value += Float.parseFloat(amount) * coinValue;
                }
            }
        }

        return value;

    }


    /**
     * A cold Observable: the query and the totals run again for every subscription, on the
     * subscribing thread.
     */
    private Observable<QWWallet[]> createWalletsObservable(int filterMode) {
        return Observable.create(emitter -> emitWallets(filterMode, emitter));
    }

    private void emitWallets(int filterMode, ObservableEmitter<QWWallet[]> emitter) {

        // Blocks until the query finishes; loadWallets subscribes on a new thread, so this does
        // not hold the main thread.
        QWWallet[] qwWallets = walletQuery.queryWallets(getContext(), filterMode).blockingGet();

        // The list is sent once without totals so it can show at once, then sent again
        // after totals are filled in.
        if (qwWallets == null) {
            // A null result ends the stream with no emission, so publishWallets is not called for
            // this load.
            emitter.onComplete();
            return;
        }

        emitter.onNext(qwWallets);

        // The same array objects are changed in place, so the second onNext sends the same array
        // reference, now carrying the total texts.
        for (QWWallet qwWallet : qwWallets) {
            QWAccount qwAccount = qwWallet.getCurrentAccount();
            try {
                qwAccount.setTotalPrice(getTotalValueText(qwAccount));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        emitter.onNext(qwWallets);

        emitter.onComplete();
    }

    /**
     * Turns loading on before subscribing; publishWallets turns it off on the first emission, so
     * the spinner hides as soon as the list without totals arrives.
     */
    public void loadWallets( int filterMode) {
        loadingLiveData.setValue(true);
        addDisposable(
                createWalletsObservable(filterMode)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                wallets -> publishWallets(wallets),
                                throwable -> onError(throwable)
                        )
        );
    }

    /**
     * @return wallet list live data
     */
    public MutableLiveData<QWWallet[]> getWallets() {
        return wallets;
    }

    private void onError(Throwable throwable) {
        postError(throwable);
    }

    /**
     * Uses postValue, so when both emissions arrive close together LiveData may deliver only the
     * later one.
     */
    private void publishWallets(QWWallet[] qwWallets) {
        loadingLiveData.postValue(false);
        wallets.postValue(qwWallets);
    }

    /**
     * Stores the wallet as current on the io scheduler, then posts it; on failure the error goes
     * to postError and currentWallet is left unchanged.
     */
    public void updateWallet(QWWallet wallet) {
        addDisposable(currentWalletRepository.setCurrentWallet(wallet)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> onWalletUpdated(wallet), throwable -> postError(throwable)));
    }

    private void onWalletUpdated(QWWallet wallet) {
        postCurrentWallet(wallet);
    }

    private void postCurrentWallet(QWWallet qwWallet) {
        loadingLiveData.postValue(false);
        currentWallet.postValue(qwWallet);
    }

    public MutableLiveData<QWWallet> getCurrentWallet() {
        return currentWallet;
    }

    /**
     * Returns false for a null wallet or one whose getIsWatch is 0. Otherwise it shows the
     * watch-wallet error dialog, whose OK button closes it, and returns true so the caller can
     * stop.
     */
    public static boolean isWatchWalletBlocked(QWWallet currentWallet, Context context) {
        if (currentWallet == null || currentWallet.getIsWatch() == 0) return false;
        AlertDialog dialog = new AlertDialog(context);
        dialog.setTitle(R.string.wallet_watch_error_title);
        dialog.setMessage(R.string.wallet_watch_error_message);
        dialog.setPositiveButton(R.string.ok, view -> dismissDialog(dialog, view));

        dialog.show();
        return true;
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Disposes any pending save under the same key first, so only the latest change reaches
     * walletChanged.
     */
    public void changeWalletSymbol(QWWallet qwWallet) {
        disposeByKey("changeWalletSymbol");
        addDisposable("changeWalletSymbol",
                saveWalletSingle(qwWallet)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::postChangedWallet, throwable -> handleSymbolChangeError(qwWallet, throwable)));
    }

    /**
     * The throwable is dropped and the wallet is still posted, so observers get walletChanged
     * whether or not the save worked.
     */
    private void handleSymbolChangeError(QWWallet qwWallet, Throwable throwable) {
        postChangedWallet(qwWallet);
    }

    private Single<QWWallet> saveWalletSingle(QWWallet qwWallet) {
        return Single.fromCallable(() -> saveWalletSymbol(qwWallet));
    }

    /**
     * Writes the wallet's current address against its key through WalletDao, then returns the same
     * object as the Single's value.
     */
    private QWWallet saveWalletSymbol(QWWallet qwWallet) {
        WalletDao walletDao = new WalletDao(getContext());
        walletDao.updateCurrentAddress(qwWallet.getCurrentAddress(), qwWallet.getKey());
        return qwWallet;
    }

    private void postChangedWallet(QWWallet qwWallet) {
        this.walletChanged.postValue(qwWallet);
    }

    public SingleLiveEvent<QWWallet> getWalletChanged() {
        return walletChanged;
    }

    /**
     * Checks the password by trying a keystore export with it; a successful export counts as a
     * correct password, and any error counts as a wrong one.
     */
    public void verifyWalletPassword(QWWallet qwWallet, String passwd) {
        this.password = passwd;
        walletKey = qwWallet.getKey();
        walletHint = qwWallet.getHint();

        loadingLiveData.setValue(true);
        addDisposable(accountManager.exportKeystore(qwWallet, passwd, passwd).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> onPasswordVerified(address), throwable -> onPasswordError(throwable)));
    }

    private void onPasswordVerified(String address) {
        loadingLiveData.postValue(false);
        postPasswordAndClearHint();
    }

    /**
     * After a correct password, the hint stored for this wallet key in NetworkConfig.passwordHints
     * is set to an empty string.
     */
    private void postPasswordAndClearHint() {
        passwordVerified.postValue(password);
        NetworkConfig.passwordHints.put(walletKey, "");
    }

    /**
     * Puts back the hint captured in verifyWalletPassword and sends the error to the error
     * LiveData.
     */
    private void onPasswordError(Throwable throwable) {
        loadingLiveData.postValue(false);
        error.postValue(throwable);
        NetworkConfig.passwordHints.put(walletKey, walletHint);
    }

    public MutableLiveData<String> getPasswordVerified() {
        return passwordVerified;
    }

    public MutableLiveData<Throwable> getError() {
        return error;
    }
}
