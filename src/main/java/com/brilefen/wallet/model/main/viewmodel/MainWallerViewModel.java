package com.brilefen.wallet.model.main.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.viewmodel.BaseAndroidViewModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import unnamed.AccountBalance;
import unnamed.AccountDao;
import unnamed.AccountManager;
import unnamed.NetworkConfig;
import unnamed.SingleLiveEvent;
import unnamed.WalletMigration;
import unnamed.WalletRepository;
import unnamed.WalletRepository3;

/**
 * The main screen's view model, shared by MainActivity's tabs (scoped to the activity). It holds
 * the current wallet, the balances of its current account and the password check of the lock
 * screen. Errors go to getResultLiveData.
 */
public class MainWallerViewModel extends BaseAndroidViewModel {
    private final WalletRepository walletRepository;
    private final WalletRepository3 walletRepository3;
    private final AccountManager accountManager;
    private final WalletMigration walletMigration;

    private final MutableLiveData<QWWallet> walletLiveData = new MutableLiveData<>();
    /**
     * Receives null when no wallet could be loaded, so screens can work without a wallet.
     */
    private final MutableLiveData<QWWallet> emptyWallet = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<AccountBalance>> balancesLiveData = new MutableLiveData<>();
    private final SingleLiveEvent<String> passwordSuccess = new SingleLiveEvent<>();
    private final SingleLiveEvent<Throwable> passwordError = new SingleLiveEvent<>();
    /** The QKC devnet's faucet, which sends test tokens. */
    private static final String FAUCET_URL = "http://jrpc.devnet.chain.example:38391/faucet";
    private static final OkHttpClient FAUCET_CLIENT = new OkHttpClient();
    private final SingleLiveEvent<String> requestTokenResult = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> requestTokenFailure = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> backupNeeded = new SingleLiveEvent<>();

    public MainWallerViewModel(MainApplication application, WalletRepository walletRepository,
                               WalletRepository3 walletRepository3, AccountManager accountManager,
                               WalletMigration walletMigration) {
        super(application);
        this.walletRepository = walletRepository;
        this.walletRepository3 = walletRepository3;
        this.accountManager = accountManager;
        this.walletMigration = walletMigration;
    }

    public MutableLiveData<QWWallet> getWalletLiveData() {
        return walletLiveData;
    }

    public MutableLiveData<QWWallet> getEmptyWallet() {
        return emptyWallet;
    }

    public MutableLiveData<ArrayList<AccountBalance>> getBalancesLiveData() {
        return balancesLiveData;
    }

    public SingleLiveEvent<String> passwordSuccess() {
        return passwordSuccess;
    }

    public SingleLiveEvent<Throwable> getPasswordError() {
        return passwordError;
    }

    /**
     * Brings stored data up to the current version, then loads the current wallet. A failed
     * migration is reported and the wallet is loaded all the same.
     */
    public void migrate() {
        addDisposable("migrate", walletMigration.migrate(getApplication())
                .ignoreElements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::fetchWallet, throwable -> {
                    postError(throwable);
                    fetchWallet();
                }));
    }

    /**
     * Loads the current wallet with its current account.
     */
    public void fetchWallet() {
        findDefaultWallet(true);
    }

    /**
     * A newer call disposes an older one, so a slow load cannot post after a newer one.
     */
    public void findDefaultWallet(boolean includeAccount) {
        disposeByKey("findWallet");
        addDisposable("findWallet", Single.defer(() -> walletRepository.loadWalletWithRecovery(getApplication()))
                .map(wallet -> withCurrentAccount(wallet, includeAccount))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(walletLiveData::setValue, this::onWalletError));
    }

    private QWWallet withCurrentAccount(QWWallet wallet, boolean includeAccount) {
        if (includeAccount) {
            wallet.setCurrentAccount(new AccountDao(getApplication()).findByAddress(wallet.getCurrentAddress()));
        }
        return wallet;
    }

    private void onWalletError(Throwable throwable) {
        emptyWallet.setValue(null);
        postError(throwable);
    }

    /**
     * Stored balances come first, then the refreshed ones when the network answers.
     */
    public void fetchBalances(QWWallet wallet) {
        QWAccount account = wallet.getCurrentAccount();
        disposeByKey("balances");
        addDisposable("balances", walletRepository3.observeBalances(getApplication(), account, false, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(balances -> balancesLiveData.setValue(new ArrayList<>(balances)), this::postError));
    }

    /**
     * The password is right when the wallet's key store accepts it.
     */
    public void checkPassword(QWWallet wallet, String password) {
        addDisposable("password", accountManager.addAccount(wallet, password, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> passwordSuccess.setValue(password), passwordError::setValue));
    }

    public SingleLiveEvent<String> getRequestTokenResult() {
        return requestTokenResult;
    }

    public SingleLiveEvent<Boolean> getRequestTokenFailure() {
        return requestTokenFailure;
    }

    /** The key of a wallet whose password was confirmed for its backup. */
    public SingleLiveEvent<String> getBackupNeeded() {
        return backupNeeded;
    }

    /**
     * Asks the devnet faucet for test tokens (tokenAddress is the token id) for address; the
     * faucet's transaction id arrives in getRequestTokenResult, a refusal in getRequestTokenFailure.
     */
    public void requestToken(String address, String tokenAddress) {
        addDisposable("requestToken", Single.fromCallable(() -> postFaucet(address, tokenAddress))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestTokenResult::setValue, throwable -> requestTokenFailure.setValue(true)));
    }

    private static String postFaucet(String address, String tokenAddress) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("address", address);
        body.addProperty("token", tokenAddress);
        Request request = new Request.Builder().url(NetworkConfig.url(FAUCET_URL))
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = FAUCET_CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("faucet refused: " + response.code());
            }
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("txId").getAsString();
        }
    }

    /**
     * Checks the password before the wallet's backup; a right one posts the wallet key to
     * getBackupNeeded, a wrong one goes to getPasswordError.
     */
    public void requestTokenWithPassword(QWWallet wallet, String password) {
        addDisposable("backupPassword", accountManager.addAccount(wallet, password, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> backupNeeded.setValue(wallet.getKey()), passwordError::setValue));
    }
}
