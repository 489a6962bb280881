/*
 * Connects wallet screens to the wallet, chain and dApp repositories through RxJava. Each public
 * method starts a background job, keyed by a string for most of them, and delivers results on the
 * main thread into a LiveData or SingleLiveEvent that the UI observes. Unlocking stores the
 * password, wallet key and hint in fields that its callbacks read later. Signing and broadcast
 * calls raise loading first and clear it when they succeed. Recording a recent dApp saves the
 * entry at once, then may fill in its name or icon from the network and emit it a second time.
 */
package com.brilefen.wallet.model.store.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dapp.wallet.Message;
import com.dapp.wallet.Transaction;
import com.dapp.wallet.TypedData;
import com.brilefen.wallet.api.db.table.DAppFavorite;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWDApp;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.viewmodel.BaseAndroidViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

import unnamed.SignedTxResult;
import unnamed.UrlUtils;
import unnamed.IconFetcher;
import unnamed.SiteInfoResolver;
import android.arch.lifecycle.MutableLiveData;
import unnamed.NetworkConfig;
import unnamed.AccountDao;
import unnamed.DAppCategoryStore;
import unnamed.DAppFavoriteDao;
import unnamed.RecentDAppDao;
import unnamed.DAppSearchRepository;
import unnamed.AccountManager;
import unnamed.WalletRepository;
import unnamed.ChainRepository;
import unnamed.SingleLiveEvent;

public class DAppViewModel extends BaseAndroidViewModel {

    private final MutableLiveData<QWWallet> walletLiveData = new MutableLiveData<>();
    private final WalletRepository walletRepository;
    private final ChainRepository chainRepository;
    private final AccountManager accountManager;
    private final DAppSearchRepository dAppRepository;
    private String password;
    private String walletKey;
    private String walletHint;
    private SingleLiveEvent<String> createdPassword = new SingleLiveEvent<>();
    private SingleLiveEvent<Throwable> errorLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<String> resetSignal = new SingleLiveEvent<>();
    private SingleLiveEvent<String> signMessageResult = new SingleLiveEvent<>();
    private SingleLiveEvent<String> signPersonalMessageResult = new SingleLiveEvent<>();
    private SingleLiveEvent<SignedTxResult> signTransactionResult = new SingleLiveEvent<>();
    private SingleLiveEvent<String> signTypedMessageResult = new SingleLiveEvent<>();
    private SingleLiveEvent<BigInteger[]> totalCostResult = new SingleLiveEvent<>();
    private SingleLiveEvent<ArrayList<QWDApp>> searchResult = new SingleLiveEvent<>();
    private SingleLiveEvent<ArrayList<QWDApp>> hotDAppResult = new SingleLiveEvent<>();
    private final MutableLiveData<Boolean> trxAccountFound = new MutableLiveData<>();
    private SingleLiveEvent<SignedTxResult> trxSignTransactionResult = new SingleLiveEvent<>();
    private SingleLiveEvent<String> trxSignMessageResult = new SingleLiveEvent<>();
    private MutableLiveData<List<DAppFavorite>> favoriteDApps = new MutableLiveData<>();
    private final MutableLiveData<String> broadcastResult = new MutableLiveData<>();
    private final SingleLiveEvent<QWRecentDApp> recentDAppResult = new SingleLiveEvent<>();

    /**
     * Only stores the injected collaborators; no request runs until one of the public methods is
     * called.
     */
    public DAppViewModel(Application application, WalletRepository walletRepository, ChainRepository chainRepository, AccountManager accountManager, DAppSearchRepository dAppRepository) {
        super(application);
        this.walletRepository = walletRepository;
        this.chainRepository = chainRepository;
        this.accountManager = accountManager;
        this.dAppRepository = dAppRepository;
    }

    public MutableLiveData<QWWallet> getWalletLiveData() { return walletLiveData; }

    public void refreshWallet() {
        findWallet(true);
    }

    /**
     * includeAccount decides whether the wallet's current account is looked up and attached before
     * the wallet is posted; refreshWallet always passes true.
     */
    public void findWallet(boolean includeAccount) {
        disposeByKey("findWallet");
        // The map step runs on the new thread given to subscribeOn, so the account DAO lookup
        // stays off the main thread; errors go to the shared error handler instead of
        // walletLiveData.
        addDisposable("findWallet", walletRepository.loadWalletWithRecovery(getContext())
                .map(wallet -> withCurrentAccount(includeAccount, wallet))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postWallet, this::postError));
    }

    private QWWallet withCurrentAccount(boolean includeAccount, QWWallet wallet) {
        return loadCurrentAccount(wallet, includeAccount);
    }

    /**
     * With includeAccount false the wallet comes back unchanged; with true, the account found for
     * getCurrentAddress() is set on it, whatever findByAddress returns.
     */
    private QWWallet loadCurrentAccount(QWWallet wallet, boolean includeAccount) {
        if (includeAccount) {
            QWAccount account = new AccountDao(getContext()).findByAddress(wallet.getCurrentAddress());
            wallet.setCurrentAccount(account);
        }
        return wallet;
    }

    private void postWallet(QWWallet wallet) {
        walletLiveData.postValue(wallet);
    }

    /**
     * Stores the password, key and hint before the request because the callbacks read these
     * fields, not the arguments; a second call before the first finishes overwrites them.
     */
    public void unlockWallet(QWWallet wallet, String password2) {
        password = password2;
        walletKey = wallet.getKey();
        walletHint = wallet.getHint();
        loadingLiveData.setValue(true);
        // The same password is passed for both password arguments of exportKeystore.
        addDisposable(accountManager.exportKeystore(wallet, password2, password2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWalletUnlocked, this::onUnlockError));
    }

    /**
     * The exported keystore string is discarded; only whether exportKeystore succeeds or fails
     * matters here.
     */
    private void onWalletUnlocked(String s) {
        onUnlockSuccess();
    }

    /**
     * Publishes the password that unlockWallet stored and sets this wallet's entry in
     * NetworkConfig.passwordHints to an empty string.
     */
    private void onUnlockSuccess() {
        createdPassword.postValue(password);
        NetworkConfig.passwordHints.put(walletKey, "");
    }

    /**
     * On failure the error is published and the wallet's own hint is written back into
     * passwordHints under the same key.
     */
    private void onUnlockError(Throwable throwable) {
        errorLiveData.postValue(throwable);
        NetworkConfig.passwordHints.put(walletKey, walletHint);
    }

    public MutableLiveData<String> getCreatedPassword() {
        return createdPassword;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * Every caller is an error handler, so an empty string on resetSignal marks a failed sign,
     * cost or account request.
     */
    private void clearResetSignal() {
        resetSignal.postValue("");
    }

    public SingleLiveEvent<String> getResetSignal() {
        return resetSignal;
    }

    /**
     * Only signMessage.value is passed to the repository; the other fields of the Message are not
     * used here.
     */
    public void signMessage(String address, String passcode, Message<String> signMessage) {
        disposeByKey("signMessage");
        loadingLiveData.setValue(true);
        addDisposable("signMessage", chainRepository.signMessage(address, passcode, signMessage.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSignMessageSuccess, this::onSignMessageError));
    }

    private void onSignMessageError(Throwable throwable) {
        clearResetSignal();
    }

    /**
     * Runs on the main thread because of observeOn, which is where loading is set back to false.
     */
    private void onSignMessageSuccess(String s) {
        signMessageResult.postValue(s);
        loadingLiveData.setValue(false);
    }

    public SingleLiveEvent<String> getSignMessageResult() {
        return signMessageResult;
    }

    /**
     * Same flow as signMessage but through signPersonalMessage, with its own key and result event.
     */
    public void signPersonalMessage(String address, String passcode, Message<String> signMessage) {
        disposeByKey("signPersonalMessage");
        loadingLiveData.setValue(true);
        addDisposable("signPersonalMessage", chainRepository.signPersonalMessage(address, passcode, signMessage.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSignPersonalMessageSuccess, this::onSignPersonalMessageError));
    }

    private void onSignPersonalMessageError(Throwable throwable) {
        clearResetSignal();
    }

    private void onSignPersonalMessageSuccess(String s) {
        signPersonalMessageResult.postValue(s);
        loadingLiveData.setValue(false);
    }

    public SingleLiveEvent<String> getSignPersonalMessageResult() {
        return signPersonalMessageResult;
    }

    /**
     * Unlike the message variants, the whole Transaction object is handed to the repository.
     */
    public void signTransaction(String address, String passCode, com.dapp.wallet.Transaction transaction) {
        disposeByKey("signTransaction");
        loadingLiveData.setValue(true);
        addDisposable("signTransaction", chainRepository.signTransaction(address, passCode, transaction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onSignTransactionSuccess(o), this::onSignTransactionError));
    }

    private void onSignTransactionError(Throwable throwable) {
        clearResetSignal();
    }

    private void onSignTransactionSuccess(SignedTxResult  result) {
        signTransactionResult.postValue(result);
        loadingLiveData.setValue(false);
    }

    public SingleLiveEvent<SignedTxResult> getSignTransactionResult() {
        return signTransactionResult;
    }

    /**
     * The key string is "signTypeMessage" in both calls; disposeByKey and addDisposable must keep
     * using the same string.
     */
    public void signTypedMessage(String address, String passcode, Message<TypedData[]> data) {
        disposeByKey("signTypeMessage");
        loadingLiveData.setValue(true);
        addDisposable("signTypeMessage", chainRepository.signTypedData(address, passcode, data.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSignTypedMessageSuccess, this::onSignTypedMessageError));
    }

    private void onSignTypedMessageError(Throwable throwable) {
        clearResetSignal();
    }

    private void onSignTypedMessageSuccess(String s) {
        signTypedMessageResult.postValue(s);
        loadingLiveData.setValue(false);
    }

    public SingleLiveEvent<String> getSignTypedMessageResult() {
        return signTypedMessageResult;
    }

    /**
     * transaction.recipient must be non-null because toString() is called on it here; this request
     * does not change loading.
     */
    public void fetchTotalCost(com.dapp.wallet.Transaction transaction, String fromAddress) {
        disposeByKey("getTotalCost");
        addDisposable("getTotalCost", chainRepository.getGasPriceAndUsage(transaction.gasPrice, transaction.gasLimit, transaction.value, fromAddress, transaction.recipient.toString(), transaction.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> onTotalCostLoaded(v), this::onGetTotalCostError));
    }

    /**
     * Failed cost estimates reuse the reset signal, so observers cannot tell them apart from a
     * failed signature by this event alone.
     */
    private void onGetTotalCostError(Throwable throwable) {
        clearResetSignal();
    }

    /**
     * No-op consumer for pushHotDApp, whose Boolean result is not needed.
     */
    private static void ignoreBoolean(Boolean value) {

    }
    private void onTotalCostLoaded(BigInteger[] value) {
        totalCostResult.postValue(value);
    }

    public SingleLiveEvent<BigInteger[]> getTotalCostResult() {
        return totalCostResult;
    }

    /**
     * Keyword and coinType go straight to the repository; the context is needed for its lookup.
     */
    public void searchDApp(String keyword, int coinType) {
        disposeByKey("searchDApp");
        addDisposable("searchDApp", dAppRepository.searchDApps(getContext(), keyword, coinType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchDAppSuccess, this::onSearchDAppError));
    }

    /**
     * Errors become an empty list, so searchResult observers receive a list on failure as well as
     * on success.
     */
    private void onSearchDAppError(Throwable throwable) {
        postEmptySearchResult();
    }

    private void onSearchDAppSuccess(ArrayList<QWDApp> value) {
        searchResult.postValue(value);
    }

    private void postEmptySearchResult() {
        searchResult.postValue(new ArrayList<>());
    }

    public SingleLiveEvent<ArrayList<QWDApp>> getSearchResult() {
        return searchResult;
    }

    /**
     * force is passed through unchanged; failures are swallowed and hotDAppResult receives
     * nothing.
     */
    public void loadHotDApps(int coinType, boolean force) {
        disposeByKey("getHotDApp");
        addDisposable("getHotDApp", dAppRepository.getHotDApps(getContext(), coinType, force)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHotDAppsLoaded, DAppViewModel::onGetHotDAppError));
    }

    private static void onGetHotDAppError(Throwable throwable) {

    }

    private void onHotDAppsLoaded(ArrayList<QWDApp> value) {
        hotDAppResult.postValue(value);
    }

    public SingleLiveEvent<ArrayList<QWDApp>> getHotDAppResult() {
        return hotDAppResult;
    }

    /**
     * The pushed name's result and any error are both ignored.
     */
    public void pushHotDApp(String name) {
        disposeByKey("pushHotDApp");
        addDisposable("pushHotDApp", dAppRepository.pushHotDApp(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DAppViewModel::ignoreBoolean, DAppViewModel::onPushHotDAppError));
    }

    private static void onPushHotDAppError(Throwable throwable) {

    }

    /**
     * The Boolean from refreshAccount goes into trxAccountFound, a plain MutableLiveData that
     * keeps its last value for later observers.
     */
    public void refreshTrxAccount(QWAccount account) {
        disposeByKey("getTrxAccount");
        addDisposable("getTrxAccount", chainRepository.refreshAccount(getContext(), account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTrxAccountLoaded, this::onGetTrxAccountError));
    }

    private void onGetTrxAccountError(Throwable throwable) {
        clearResetSignal();
    }

    /**
     * setValue is allowed here because observeOn delivers this callback on the main thread.
     */
    private void onTrxAccountLoaded(Boolean value) {
        trxAccountFound.setValue(value);
    }

    public MutableLiveData<Boolean> getTrxAccountFound() {
        return trxAccountFound;
    }

    /**
     * The transaction arrives as a raw JSON string and is passed unchanged with the context.
     */
    public void trxSignTransaction(String address, String passcode, String transactionJson) {
        disposeByKey("trxSignTransaction");
        loadingLiveData.setValue(true);
        addDisposable("trxSignTransaction", chainRepository.signTrxTransaction(getContext(), address, passcode, transactionJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTrxSignTransactionSuccess, this::onTrxSignTransactionError));
    }

    private void onTrxSignTransactionError(Throwable throwable) {
        clearResetSignal();
    }

    private void onTrxSignTransactionSuccess(SignedTxResult value) {
        trxSignTransactionResult.postValue(value);
        loadingLiveData.setValue(false);
    }

    public SingleLiveEvent<SignedTxResult> getTrxSignTransactionResult() {
        return trxSignTransactionResult;
    }

    /**
     * Shared by trxSignMessage and trxSignPersonalMessage, so both post into trxSignMessageResult
     * and observers cannot tell which request produced a value.
     */
    private void onTrxSignMessageSuccess(String value) {
        trxSignMessageResult.postValue(value);
        loadingLiveData.setValue(false);
    }

    public SingleLiveEvent<String> getTrxSignMessageResult() {
        return trxSignMessageResult;
    }

    public void trxSignMessage(String address, String passcode, Message<String> signMessage) {
        disposeByKey("trxSignMessage");
        loadingLiveData.setValue(true);
        addDisposable("trxSignMessage", chainRepository.signTrxMessage(getContext(), address, passcode, signMessage.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTrxSignMessageSuccess, this::onTrxSignMessageError));
    }

    private void onTrxSignMessageError(Throwable throwable) {
        clearResetSignal();
    }

    /**
     * Uses its own key, so it does not cancel a pending trxSignMessage, but it posts into the same
     * result event.
     */
    public void trxSignPersonalMessage(String address, String passcode, Message<String> signMessage) {
        disposeByKey("trxSignPersonalMessage");
        loadingLiveData.setValue(true);
        addDisposable("trxSignPersonalMessage", chainRepository.signTrxPersonalMessage(getContext(), address, passcode, signMessage.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTrxSignMessageSuccess, this::onTrxSignPersonalMessageError));
    }

    private void onTrxSignPersonalMessageError(Throwable throwable) {
        clearResetSignal();
    }

    /**
     * Maps a coin type to a number: 2 gives 60, 3 gives 195, and any other value, such as 0, keeps
     * 99999999.
     */
    private static int getFavoriteLimit(int coinType) {
        int limit = 99999999;
        switch (coinType) {
            case 2:
                limit = 60;
                break;
            case 3:
                limit = 195;
                break;
        }
        return limit;
    }

    /**
     * The value from getFavoriteLimit is what gets passed to getByCoinType; for coinType 2 that is
     * 60.
     */
    private List<DAppFavorite> queryFavorites(int coinType) {
        return new DAppFavoriteDao(getContext()).getByCoinType(getFavoriteLimit(coinType));
    }

    /**
     * The DAO query runs through fromCallable on a new thread; errors are dropped and
     * favoriteDApps keeps its previous value.
     */
    public void loadFavoriteDApps(int coinType) {
        disposeByKey("getFavoriteDAppList");
        addDisposable("getFavoriteDAppList", Single.fromCallable(() -> loadFavorites(coinType))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onFavoritesLoaded(list), DAppViewModel::onGetFavoriteDAppListError));
    }

    /**
     * Returns a raw List, which the subscribe lambda receives as List<DAppFavorite>.
     */
    private List loadFavorites(int coinType) {
        return queryFavorites(coinType);
    }

    private static void onGetFavoriteDAppListError(Throwable throwable) {

    }

    private void onFavoritesLoaded(List<DAppFavorite> value) {
        favoriteDApps.postValue(value);
    }

    public MutableLiveData<List<DAppFavorite>> getFavoriteDApps() {
        return favoriteDApps;
    }

    /**
     * The three broadcasts are not keyed, so earlier calls are not cancelled. All three post to
     * the same broadcastResult value.
     */
    public void broadcastQkcTransaction(String rawTransaction) {
        loadingLiveData.setValue(true);
        addDisposable(chainRepository.broadcastQkcTransaction(rawTransaction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBroadcast, this::onBroadcastQkcError));
    }

    /**
     * Each broadcast error handler ends in clearBroadcastResult, so the three chains behave the
     * same on failure.
     */
    private void onBroadcastQkcError(Throwable throwable) {
        clearBroadcastResult();
    }

    public void broadcastEthTransaction(String rawTransaction) {
        loadingLiveData.setValue(true);
        addDisposable(chainRepository.broadcastEthTransaction(rawTransaction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBroadcast, this::onBroadcastEthError));
    }

    private void onBroadcastEthError(Throwable throwable) {

        clearBroadcastResult();
    }

    public void broadcastTrxTransaction(String rawTransaction) {
        loadingLiveData.setValue(true);
        addDisposable(chainRepository.broadcastTrxTransaction(rawTransaction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBroadcast, this::onBroadcastTrxError));
    }

    private void onBroadcastTrxError(Throwable throwable) {
        clearBroadcastResult();
    }

    /**
     * Posts the repository's string for a successful broadcast and ends loading.
     */
    private void onBroadcast(String value) {
        broadcastResult.postValue(value);
        loadingLiveData.setValue(false);
    }

    /**
     * An empty string in broadcastResult marks a failed broadcast from any of the three chains.
     */
    private void clearBroadcastResult() {
        broadcastResult.postValue("");
        loadingLiveData.setValue(false);
    }

    public MutableLiveData<String> getBroadcastResult() {
        return broadcastResult;
    }

    /**
     * Fetches the page at NetworkConfig.url(url) and returns the text of the first title inside
     * the first head element; any exception yields an empty string.
     */
    private static String fetchPageTitle(String url) {
        String pageTitle;
        try {
            org.jsoup.nodes.Document doc = Jsoup.connect(NetworkConfig.url(url)).get();
            // get(0) throws when no head or title element exists, which the catch turns into an
            // empty title.
            pageTitle = doc.select("head").get(0).select("title").get(0).text();
        } catch (Exception e) {
            pageTitle = "";
        }
        return pageTitle;
    }

    /**
     * Looks the URL up in DAppCategoryStore and returns that app's icon URL, or an empty string
     * when no app matches.
     */
    private static String loadIconUrl(Context context, String url) {
        String iconUrl;
        QWDApp dApp = DAppCategoryStore.findAppByUrl(context, url);
        if (dApp != null) {
            iconUrl = dApp.getIconUrl();
        } else {
            iconUrl = "";
        }
        return iconUrl;
    }

    /**
     * The save runs only on subscription, so subscribeOn in addRecentDApp decides which thread
     * does the database and network work.
     */
    private Observable<QWRecentDApp> observeRecentDApp(QWRecentDApp input, int coinType){
        return Observable.create(emitter -> saveRecentDApp(input, coinType, emitter));
    }

    /**
     * Emits the entry once after saving it and a second time if a name or icon fetched from the
     * page was applied, then completes.
     */
    private void saveRecentDApp(QWRecentDApp input, int coinType, ObservableEmitter emitter) {
        RecentDAppDao recentDAppDao = new RecentDAppDao(getContext());
        QWRecentDApp existingDApp = recentDAppDao.findByUrl(input.getUrl());
        // An existing row for the same URL is deleted, but its three description fields are
        // carried over so saving again keeps them.
        if (existingDApp != null) {
            input.setDescription(existingDApp.getDescription());
            input.setDescriptionCn(existingDApp.getDescriptionCn());
            input.setDescriptionKo(existingDApp.getDescriptionKo());
            recentDAppDao.delete(existingDApp);
        }
        // The incoming name and icon are recorded before placeholders are filled, because the
        // later page lookup runs only when these were empty.
        String oldName = input.getName();
        String oldIcon = input.getIconUrl();
        // SiteInfoResolver values are placeholders so the first save and emission already have a
        // name and icon.
        if (TextUtils.isEmpty(oldName)) {
            input.setName(SiteInfoResolver.getSiteName(input.getUrl()));
        }
        if (TextUtils.isEmpty(oldIcon)) {
            input.setIconUrl(SiteInfoResolver.getSiteIcon(getContext(), input.getUrl()));
        }
        recentDAppDao.save(input);
        // Keep at most 10 recent entries
        List<QWRecentDApp> data = recentDAppDao.getByCoinType(getFavoriteLimit(coinType));
        // With 12 rows returned, the loop deletes the last row twice from both the database and
        // the list, leaving 10.
        while (data.size() > 10) {
            recentDAppDao.delete(data.get(data.size() - 1));
            data.remove(data.size() - 1);
        }
        // First emission, sent before any network request, so the UI can show the entry at once.
        emitter.onNext(input);

        // Try to fill a missing name or icon from the page itself
        if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(oldIcon)) {
            // Records whether a fetched value replaced a placeholder; only then is the row updated
            // and emitted again.
            boolean saved = false;
            // The host URL is the fallback for both the title parse and the icon fetch.
            String dappHost = UrlUtils.getHostUrl(input.getUrl());
            if (TextUtils.isEmpty(oldName)) {
                String name = fetchPageTitle(input.getUrl());
                try {
                    if (TextUtils.isEmpty(name)) {
                        // Falls back to parsing the host page with a 3000 ms timeout when the full
                        // URL yielded no title; exceptions are printed and the name stays empty.
                        org.jsoup.nodes.Document doc = Jsoup.parse(new URL(NetworkConfig.url(dappHost)), 3000);
                        name = doc.head().getElementsByTag("title").text();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty fetched name leaves the SiteInfoResolver placeholder in place.
                if (!TextUtils.isEmpty(name)) {
                    input.setName(name);
                    saved = true;
                }
            }
            // IconFetcher is tried only when the catalog lookup for the full URL returns an empty
            // icon URL.
            if (TextUtils.isEmpty(oldIcon)) {
                String iconUrl = loadIconUrl(getContext(), input.getUrl());
                if (TextUtils.isEmpty(iconUrl)) {
                    try {
                        iconUrl = IconFetcher.fetchIconUrl(dappHost);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(iconUrl)) {
                        input.setIconUrl(iconUrl);
                        saved = true;
                    }
                }
            }
            // When something was filled in, the recent row is updated, and a favorite stored under
            // the same URL, if any, is passed to update2.
            if (saved) {
                recentDAppDao.update(input);
                DAppFavoriteDao dAppFavoriteDao = new DAppFavoriteDao(getContext());
                DAppFavorite originFavorite = dAppFavoriteDao.findByUrl(input.getUrl());
                if (originFavorite != null) {
                    dAppFavoriteDao.update2(originFavorite);
                }
                emitter.onNext(input);
            }
        }
        // Completes after one or two emissions; exceptions from the DAOs or SiteInfoResolver are
        // not caught here and end the stream as an error.
        emitter.onComplete();
    }

    private static void onAddRecentDAppError(Throwable throwable) {

    }

    /**
     * Works on the value returned by QWRecentDApp.copy and has no key, so each call adds its own
     * subscription.
     */
    public void addRecentDApp(QWRecentDApp dApp, int coinType) {
        addDisposable(observeRecentDApp(QWRecentDApp.copy(dApp), coinType)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecentDAppSaved, DAppViewModel::onAddRecentDAppError));
    }

    /**
     * May run twice for one addRecentDApp call: once after the first save and again after the name
     * or icon is filled in.
     */
    private void onRecentDAppSaved(QWRecentDApp dApp) {
        recentDAppResult.postValue(dApp);
    }

    public SingleLiveEvent<QWRecentDApp> getRecentDAppResult() {
        return recentDAppResult;
    }

}
