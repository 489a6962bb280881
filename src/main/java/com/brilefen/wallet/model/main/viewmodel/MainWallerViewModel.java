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
import unnamed.ChainRepository;

/**
 * The main screen's view model, shared by MainActivity's tabs (scoped to the activity). It holds
 * the current wallet, the balances of its current account and the password check of the lock
 * screen. Errors go to getResultLiveData.
 */
public class MainWallerViewModel extends BaseAndroidViewModel {
    private final WalletRepository walletRepository;
    private final ChainRepository chainRepository;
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
                               ChainRepository chainRepository, AccountManager accountManager,
                               WalletMigration walletMigration) {
        super(application);
        this.walletRepository = walletRepository;
        this.chainRepository = chainRepository;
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
        addDisposable("balances", chainRepository.observeBalances(getApplication(), account, false, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(balances -> balancesLiveData.setValue(new ArrayList<>(balances)), this::postError));
    }

    /**
     * The password is right when the wallet's key store accepts it.
     */
    public void checkPassword(QWWallet wallet, String password) {
        addDisposable("password", accountManager.exportKeystore(wallet, password, password)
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
        addDisposable("backupPassword", accountManager.exportKeystore(wallet, password, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> backupNeeded.setValue(wallet.getKey()), passwordError::setValue));
    }

    // Tokens of the current account: the token list, the catalogue search and adding by address.
    private final MutableLiveData<java.util.List<com.brilefen.wallet.api.db.table.QWToken>> tokensLiveData = new MutableLiveData<>();
    private final MutableLiveData<java.util.List<com.brilefen.wallet.api.db.table.QWToken>> searchResults = new MutableLiveData<>();
    private final SingleLiveEvent<String> addTokenLiveData = new SingleLiveEvent<>();
    private final SingleLiveEvent<com.brilefen.wallet.api.db.table.QWToken> tokenInfo = new SingleLiveEvent<>();

    public MutableLiveData<java.util.List<com.brilefen.wallet.api.db.table.QWToken>> getTokensLiveData() {
        return tokensLiveData;
    }

    public MutableLiveData<java.util.List<com.brilefen.wallet.api.db.table.QWToken>> getSearchResultsLiveData() {
        return searchResults;
    }

    /**
     * The address of a token just added.
     */
    public SingleLiveEvent<String> getAddTokenLiveData() {
        return addTokenLiveData;
    }

    public SingleLiveEvent<com.brilefen.wallet.api.db.table.QWToken> tokenInfo() {
        return tokenInfo;
    }

    /**
     * The account's tokens; mode 100 stored only, 101 with the catalogue fetched once, 102 with it
     * fetched again.
     */
    public void loadTokens(QWWallet wallet, int mode) {
        addDisposable("tokens", chainRepository.loadTokenList(getApplication(), wallet.getCurrentAccount(), mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tokensLiveData::setValue, this::postError));
    }

    public void searchTokens(QWAccount account, String keyword) {
        disposeByKey("searchTokens");
        addDisposable("searchTokens", chainRepository.searchTokens(account, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchResults::setValue, this::postError));
    }

    /**
     * Looks a token up by contract address (or TRC10 id) for the account type.
     */
    public void fetchToken(String address, int type) {
        addDisposable("fetchToken", chainRepository.loadToken(getApplication(), address, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tokenInfo::setValue, this::postError));
    }

    /**
     * Stores the token and shows it for the account address.
     */
    public void addToken(String address, com.brilefen.wallet.api.db.table.QWToken token) {
        addDisposable("addToken", chainRepository.addToken(getApplication(), address, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addTokenLiveData::setValue, this::postError));
    }

    /**
     * Deletes a token the user added, with its balances and transactions.
     */
    public void removeToken(com.brilefen.wallet.api.db.table.QWToken token) {
        addDisposable("removeToken", Single.fromCallable(() -> {
            new unnamed.BalanceDao(getApplication()).deleteByToken(token);
            new unnamed.TransactionDao(getApplication()).deleteByToken(token);
            new unnamed.TokenDao(getApplication()).deleteToken(token);
            return true;
        }).subscribeOn(Schedulers.io()).subscribe(done -> { }, this::postError));
    }

    // The DApp store: favourites of the account type and the banners.
    private final MutableLiveData<java.util.List<com.brilefen.wallet.api.db.table.DAppFavorite>> favorites = new MutableLiveData<>();
    private final MutableLiveData<java.util.List<com.brilefen.wallet.api.db.table.QWBannerApp>> banners = new MutableLiveData<>();

    public MutableLiveData<java.util.List<com.brilefen.wallet.api.db.table.DAppFavorite>> getFavorites() {
        return favorites;
    }

    public MutableLiveData<java.util.List<com.brilefen.wallet.api.db.table.QWBannerApp>> getBanners() {
        return banners;
    }

    /** The favourites of the account type, newest (or moved to the top) first. */
    public void fetchFavorites(int accountType) {
        disposeByKey("favorites");
        addDisposable("favorites", Single.fromCallable(() -> {
            java.util.List<com.brilefen.wallet.api.db.table.DAppFavorite> list =
                    new unnamed.DAppFavoriteDao(getApplication()).getByCoinType(toCoinType(accountType));
            return list != null ? list : new ArrayList<com.brilefen.wallet.api.db.table.DAppFavorite>();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favorites::setValue, this::postError));
    }

    /**
     * Puts the favourite at fromUrl where the one at toUrl was, by swapping their modify times (the
     * order of the list).
     */
    public void moveFavorite(int accountType, String fromUrl, String toUrl) {
        addDisposable(Single.fromCallable(() -> {
            unnamed.DAppFavoriteDao dao = new unnamed.DAppFavoriteDao(getApplication());
            com.brilefen.wallet.api.db.table.DAppFavorite from = dao.findByUrl(fromUrl);
            com.brilefen.wallet.api.db.table.DAppFavorite to = dao.findByUrl(toUrl);
            if (from != null && to != null) {
                long time = from.getModifyTime();
                from.setModifyTime(to.getModifyTime());
                to.setModifyTime(time);
                dao.updateAll(java.util.Arrays.asList(from, to));
            }
            return true;
        }).subscribeOn(Schedulers.io()).subscribe(done -> { }, this::postError));
    }

    /**
     * The banners of the account type and language: the stored ones first, then those of the cloud
     * data service (class DAppBanner), which replace them. With none at all the default banner shows.
     */
    public void fetchBanners(int accountType) {
        int coinType = toCoinType(accountType);
        disposeByKey("banners");
        addDisposable("banners", io.reactivex.Observable.<java.util.List<com.brilefen.wallet.api.db.table.QWBannerApp>>create(emitter -> {
            String language = unnamed.FastClickUtils.isChinese(getApplication()) ? "zh-Hans"
                    : unnamed.FastClickUtils.isKorean(getApplication()) ? "ko" : "en";
            unnamed.BannerAppDao dao = new unnamed.BannerAppDao(getApplication());
            java.util.List<com.brilefen.wallet.api.db.table.QWBannerApp> cached = dao.findByCoinTypeAndLocalization(coinType, language);
            if (cached != null && !cached.isEmpty()) {
                emitter.onNext(cached);
            }
            java.util.List<com.brilefen.wallet.api.db.table.QWBannerApp> fresh = new ArrayList<>();
            if (unnamed.NetworkUtils.isNetworkAvailable(getApplication())) {
                try {
                    com.avos.avoscloud.AVQuery<com.avos.avoscloud.AVObject> query = new com.avos.avoscloud.AVQuery<>("DAppBanner");
                    query.whereEqualTo("coinType", coinType);
                    query.whereEqualTo("localization", language);
                    query.orderByAscending("order");
                    for (com.avos.avoscloud.AVObject object : query.find()) {
                        com.brilefen.wallet.api.db.table.QWBannerApp banner = new com.brilefen.wallet.api.db.table.QWBannerApp();
                        banner.setUrl(object.getString("URL"));
                        banner.setBackgroundURL(object.getString("backgroundURL"));
                        banner.setCategory(object.getString("category"));
                        banner.setCoinType(coinType);
                        banner.setLocalization(language);
                        banner.setOrder(object.getInt("order"));
                        fresh.add(banner);
                    }
                } catch (com.avos.avoscloud.AVException e) {
                    e.printStackTrace();
                }
            }
            if (!fresh.isEmpty()) {
                dao.deleteByCoinTypeAndLocalization(coinType, language);
                for (com.brilefen.wallet.api.db.table.QWBannerApp banner : fresh) {
                    dao.save(banner);
                }
                emitter.onNext(fresh);
            } else if (cached == null || cached.isEmpty()) {
                com.brilefen.wallet.api.db.table.QWBannerApp banner = new com.brilefen.wallet.api.db.table.QWBannerApp();
                banner.setCategory("default");
                banner.setUrl("");
                emitter.onNext(java.util.Collections.singletonList(banner));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(banners::setValue, this::postError));
    }

    /** The coin type of the DApp tables for an account type (1 QKC, 2 ETH, 3 TRX). */
    private static int toCoinType(int accountType) {
        return accountType == 2 ? 60 : accountType == 3 ? 195 : 99999999;
    }

    // The public sales of an account type (PublicSaleFragment) and whether a load is running.
    private final MutableLiveData<java.util.List<com.brilefen.wallet.api.db.table.QWPublicScale>> scales = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refreshState = new MutableLiveData<>();

    public MutableLiveData<java.util.List<com.brilefen.wallet.api.db.table.QWPublicScale>> getScales() {
        return scales;
    }

    public MutableLiveData<Boolean> getRefreshState() {
        return refreshState;
    }

    public void loadScales(int type) {
        loadScales(type, false);
    }

    /**
     * The stored sales first, then the fetched ones; a refresh only fetches.
     */
    public void loadScales(int type, boolean refresh) {
        refreshState.setValue(true);
        disposeByKey("scales");
        addDisposable("scales", chainRepository.observeScales(getApplication(), type, !refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scales::setValue, throwable -> {
                    refreshState.setValue(false);
                    postError(throwable);
                }, () -> refreshState.setValue(false)));
    }

    // Check-in and redeem on the account server, sent with the signed-in user's cookie (SettingFragment).
    private final SingleLiveEvent<Integer> checkInResult = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> redeemResult = new SingleLiveEvent<>();

    public MutableLiveData<Integer> getCheckInResult() {
        return checkInResult;
    }

    public MutableLiveData<String> getRedeemResult() {
        return redeemResult;
    }

    /** Posts the points gained, or 0 when the server refused. */
    public void checkIn() {
        addDisposable("checkIn", Single.fromCallable(() -> accountCall(new okhttp3.Request.Builder().url(unnamed.NetworkConfig.BASE_URL + "checkin")
                .post(okhttp3.RequestBody.create(null, new byte[0])).build()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(o -> checkInResult.postValue(o.optInt("code") == 200 ? o.optInt("gained") : 0),
                        e -> checkInResult.postValue(0)));
    }

    /** Posts "" when the points were redeemed, else the server's message (or the error). */
    public void redeem(byte type) {
        addDisposable("redeem", Single.fromCallable(() -> accountCall(new okhttp3.Request.Builder().url(unnamed.NetworkConfig.BASE_URL + "redeem")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), "{\"type\":" + type + "}")).build()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(o -> redeemResult.postValue(o.optInt("code") == 200 ? "" : o.optString("message", "error")),
                        e -> redeemResult.postValue(String.valueOf(e.getMessage()))));
    }

    /** Runs one account-server call and stores the user's new point total from its reply. */
    private org.json.JSONObject accountCall(okhttp3.Request request) throws Exception {
        try (okhttp3.Response response = LoginViewModel.createHttpClient(getApplication()).newCall(request).execute()) {
            org.json.JSONObject object = new org.json.JSONObject(response.body().string());
            if (object.optInt("code") == 200 && object.has("pts")) {
                unnamed.UserSession session = unnamed.UserSession.get(getApplication());
                session.getUserInfo().pts = object.getInt("pts");
                session.save();
            }
            return object;
        }
    }
}
