/*
 * Loads wallet, account and token data, fetches prices and gas, and signs, broadcasts and freezes
 * transactions for the transaction screens. Every request goes through run(), which subscribes on
 * the IO scheduler and delivers on the main thread to a LiveData the screen observes.
 * Subscriptions are keyed, so a new request cancels the pending one under the same key, and
 * several methods share keys, such as all gas estimates or both freeze actions. Later pages come
 * from the sync methods by cursor, and postPage uses PAGE_SIZE and the shared NetworkConfig.cursor
 * to decide whether another follows. Signing, broadcasting and merging show progress through
 * loadingLiveData and report failures on sendTransactionError.
 */
package com.brilefen.wallet.model.transaction.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWTransaction;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.transaction.bean.EthGas;
import com.brilefen.wallet.model.viewmodel.BaseAndroidViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import unnamed.AccountBalance;
import unnamed.AccountDao;
import unnamed.AccountManager;
import unnamed.AddressResolver;
import unnamed.AppPrefs;
import unnamed.BalanceInfo;
import unnamed.BalanceLoader;
import unnamed.ErrorDetail;
import unnamed.FeeSettings;
import unnamed.HexUtils;
import unnamed.HttpClientProvider;
import unnamed.NetworkConfig;
import unnamed.SingleLiveEvent;
import unnamed.TransactionPage;
import unnamed.UnitConverter;
import unnamed.WalletRepository;
import unnamed.ChainRepository;

/**
 * The view model of the detail, cost, send and freeze screens: the current wallet, an account's
 * balances and transactions (the first page and later pages by cursor), prices, gas, password
 * checks, signing and sending.
 */
public class TransactionViewModel extends BaseAndroidViewModel {
    /**
     * The size of a full page: postPage offers another page only when a load returned at least
     * this many entries, so 10 entries may continue but 9 end the list.
     */
    private static final int PAGE_SIZE = 10;

    private final WalletRepository walletRepository;
    private final ChainRepository repository;
    private final AccountManager accountManager;

    private final MutableLiveData<QWWallet> defaultWallet = new MutableLiveData<>();
    private final MutableLiveData<QWAccount> accountLiveData = new MutableLiveData<>();
    /**
     * Only loadAccountTransactions writes this, while loadAccount posts to accountLiveData, so an
     * observer sees which of the two ran.
     */
    private final MutableLiveData<QWAccount> accountLoadedLiveData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> balanceError = new MutableLiveData<>();
    private final MutableLiveData<List<QWTransaction>> transactionListLiveData = new MutableLiveData<>();
    /**
     * Only setTransactions writes this; no load in this class sets it.
     */
    private final MutableLiveData<List<QWTransaction>> transactions = new MutableLiveData<>();
    /**
     * Written by postPage, postLastPage and setTransactionResult.
     */
    private final MutableLiveData<TransactionPage<QWTransaction>> transactionPage = new MutableLiveData<>();
    private final MutableLiveData<Throwable> pageError = new MutableLiveData<>();
    /**
     * Receives fetchPrice's result: true when a price was stored, false when the symbol was not in
     * the market list.
     */
    private final MutableLiveData<Boolean> refreshLiveData = new MutableLiveData<>();
    private final MutableLiveData<AccountBalance> tokenBalance = new MutableLiveData<>();
    private final MutableLiveData<Throwable> tokenBalanceError = new MutableLiveData<>();
    private final MutableLiveData<String> transactionCost = new MutableLiveData<>();
    private final SingleLiveEvent<String> passwordVerified = new SingleLiveEvent<>();
    private final SingleLiveEvent<Throwable> passwordError = new SingleLiveEvent<>();
    private final SingleLiveEvent<String[]> sendResult = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> sendTransactionResult = new SingleLiveEvent<>();
    private final SingleLiveEvent<Throwable> sendTransactionError = new SingleLiveEvent<>();
    private final MutableLiveData<String> gasPrice = new MutableLiveData<>();
    private final MutableLiveData<BigInteger> gasLimit = new MutableLiveData<>();
    private final MutableLiveData<EthGas> ethGas = new MutableLiveData<>();
    private final SingleLiveEvent<Integer> freezeCost = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> unfreezeCost = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> refreshAccountResult = new SingleLiveEvent<>();
    private final SingleLiveEvent<ArrayList<BalanceInfo>> unsentBalances = new SingleLiveEvent<>();

    public TransactionViewModel(MainApplication application, WalletRepository walletRepository,
                                ChainRepository repository, AccountManager accountManager) {
        super(application);
        this.walletRepository = walletRepository;
        this.repository = repository;
        this.accountManager = accountManager;
    }

    public MutableLiveData<QWWallet> defaultWallet() {
        return defaultWallet;
    }

    public MutableLiveData<QWAccount> getAccountLiveData() {
        return accountLiveData;
    }

    public MutableLiveData<QWAccount> getAccountLoadedLiveData() {
        return accountLoadedLiveData;
    }

    public MutableLiveData<Throwable> getBalanceErrorLiveData() {
        return balanceError;
    }

    public MutableLiveData<List<QWTransaction>> getTransactionListLiveData() {
        return transactionListLiveData;
    }

    /**
     * The list the transaction pages show.
     */
    public MutableLiveData<List<QWTransaction>> transactions() {
        return transactions;
    }

    public MutableLiveData<TransactionPage<QWTransaction>> getTransactionsLiveData() {
        return transactionPage;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return pageError;
    }

    public MutableLiveData<Boolean> getRefreshLiveData() {
        return refreshLiveData;
    }

    public MutableLiveData<AccountBalance> tokenBalance() {
        return tokenBalance;
    }

    public MutableLiveData<Throwable> tokenBalanceError() {
        return tokenBalanceError;
    }

    public MutableLiveData<String> transactionCost() {
        return transactionCost;
    }

    public SingleLiveEvent<String> passwordVerified() {
        return passwordVerified;
    }

    public SingleLiveEvent<Throwable> passwordError() {
        return passwordError;
    }

    /**
     * A signed transaction: {hash, raw hex}.
     */
    public SingleLiveEvent<String[]> sendResult() {
        return sendResult;
    }

    /**
     * The hash of a broadcast transaction.
     */
    public SingleLiveEvent<String> sendTransactionResult() {
        return sendTransactionResult;
    }

    public SingleLiveEvent<Throwable> sendTransactionError() {
        return sendTransactionError;
    }

    /**
     * loadingLiveData and resultLiveData are held by BaseAndroidViewModel; sign,
     * broadcastTransaction and mergeBalances set loading to true and clear it on success or on
     * error.
     */
    public SingleLiveEvent<Boolean> progress() {
        return loadingLiveData;
    }

    public SingleLiveEvent<ErrorDetail> errorDetail() {
        return resultLiveData;
    }

    /**
     * The gas price in gwei, as the gas price field shows it.
     */
    public MutableLiveData<String> gasPrice() {
        return gasPrice;
    }

    public MutableLiveData<BigInteger> gasLimit() {
        return gasLimit;
    }

    public MutableLiveData<EthGas> ethGas() {
        return ethGas;
    }

    public SingleLiveEvent<Integer> freezeCost() {
        return freezeCost;
    }

    public SingleLiveEvent<Integer> unfreezeCost() {
        return unfreezeCost;
    }

    public SingleLiveEvent<Boolean> refreshAccountResult() {
        return refreshAccountResult;
    }

    /**
     * The merge entries whose transfer did not go through.
     */
    public SingleLiveEvent<ArrayList<BalanceInfo>> unsentBalances() {
        return unsentBalances;
    }

    public void setTransactions(List<QWTransaction> list) {
        transactions.setValue(list);
    }

    public void setTransactionResult(TransactionPage<QWTransaction> page) {
        transactionPage.setValue(page);
    }

    /**
     * Disposing the earlier subscription under the key first means a repeated call replaces a
     * pending request instead of running beside it, so only the newest result reaches the
     * LiveData. Results arrive on the main thread, which LiveData.setValue requires.
     */
    private <T> void run(String key, Single<T> single, Consumer<T> onSuccess, Consumer<Throwable> onError) {
        disposeByKey(key);
        addDisposable(key, single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError));
    }

    /**
     * Loads the current wallet with its current account.
     */
    public void loadDefaultWallet() {
        // Single.defer postpones the repository call until subscription, so the wallet load runs
        // on the IO thread run() subscribes on, not on the caller's thread.
        run("wallet", Single.defer(() -> walletRepository.loadWalletWithRecovery(getApplication()))
                .map(this::withCurrentAccount), defaultWallet::setValue, this::postError);
    }

    private QWWallet withCurrentAccount(QWWallet wallet) {
        // The account lookup runs inside the map on the IO thread, and a null current address or a
        // missing account is passed on as the DAO returns it.
        wallet.setCurrentAccount(new AccountDao(getApplication()).findByAddress(wallet.getCurrentAddress()));
        return wallet;
    }

    /**
     * The password is right when the wallet's key store accepts it.
     */
    public void verifyPassword(QWWallet wallet, String password) {
        // The password is passed as both export arguments, and the exported value is ignored; only
        // success matters. The password itself is posted to passwordVerified so the caller can
        // sign with it, and any failure goes to passwordError.
        run("password", accountManager.exportKeystore(wallet, password, password),
                address -> passwordVerified.setValue(password), passwordError::setValue);
    }

    /**
     * Refreshes the account's balances, then loads its first page of transactions.
     */
    public void loadAccount(QWAccount account) {
        // The flatMap loads transactions only after the refresh succeeds, and its boolean is
        // ignored; a failure in either step goes to balanceError and skips the rest.
        run("account", repository.refreshAccount(getApplication(), account)
                        .flatMap(ok -> repository.loadAccountTransactions(getApplication(), account)),
                accountLiveData::setValue, balanceError::setValue);
    }

    /**
     * Loads the account's first page of transactions.
     */
    public void loadAccountTransactions(QWAccount account) {
        run("transactions", repository.loadAccountTransactions(getApplication(), account),
                accountLoadedLiveData::setValue, balanceError::setValue);
    }

    public void refreshAccount(QWAccount account) {
        // Uses its own "refresh" key, so it does not cancel a pending loadAccount, which runs
        // under "account".
        run("refresh", repository.refreshAccount(getApplication(), account),
                refreshAccountResult::setValue, balanceError::setValue);
    }

    /**
     * Refreshes the account's balances and the token's own, then loads the token's first page
     * (page 0 for TRX, 1 for ETH; QKC tokens start at their first cursor).
     */
    public void refreshTokenBalance(QWAccount account, QWToken token, int page) {
        // The three steps run in order, each starting only when the one before succeeds. The key
        // is shared with loadTokenTransactions, so calling either cancels a pending run of the
        // other.
        run("tokenTransactions", repository.refreshAccount(getApplication(), account)
                        .flatMap(ok -> repository.refreshTokenBalance(getApplication(), account, token))
                        .flatMap(ok -> tokenTransactions(account, token, page)),
                transactionListLiveData::setValue, balanceError::setValue);
    }

    /**
     * Loads the token's first page of transactions.
     */
    public void loadTokenTransactions(QWAccount account, QWToken token) {
        // ETH accounts start at page 1, every other account type at page 0.
        run("tokenTransactions", tokenTransactions(account, token, account.isEth() ? 1 : 0),
                transactionListLiveData::setValue, balanceError::setValue);
    }

    private Single<List<QWTransaction>> tokenTransactions(QWAccount account, QWToken token, int page) {
        Single<List<QWTransaction>> single = repository.loadTokenTransactionsPage(getApplication(), account, token, page);
        // The repository can return null instead of a Single; it becomes an empty list so run()
        // never subscribes to null.
        return single == null ? Single.just(new ArrayList<>()) : single;
    }

    /**
     * The account's next page of transactions from the cursor.
     */
    public void syncAccountBalance(QWAccount account, String cursor) {
        // No request is made at the end of the list; the screen gets a page with hasMore false
        // instead.
        if (isEnd(cursor)) {
            postLastPage();
            return;
        }
        // The cast only widens the list's element type to QWTransaction so it fits postPage.
        run("page", repository.loadTransactionsFrom(getApplication(), account, cursor).map(list -> (List<QWTransaction>) list),
                this::postPage, pageError::setValue);
    }

    /**
     * The token's next page of transactions from the cursor.
     */
    public void syncTokenBalance(QWAccount account, QWToken token, String cursor) {
        // The single is null either at the end of the list or when the repository has no Single
        // for this token, and both cases end the paging.
        Single<List<QWTransaction>> single = isEnd(cursor) ? null
                : repository.loadTokenTransactionsFrom(getApplication(), account, token, cursor);
        if (single == null) {
            postLastPage();
            return;
        }
        // Shares the "page" key with syncAccountBalance, so a token page request cancels a pending
        // account page request and the other way round.
        run("page", single, this::postPage, pageError::setValue);
    }

    /**
     * An empty cursor, or the node's start cursor "0x", means the list has no further page.
     */
    private static boolean isEnd(String cursor) {
        return TextUtils.isEmpty(cursor) || "0x".equals(cursor);
    }

    /**
     * A page shorter than a full one is the last: the cursor is cleared so paging stops there.
     */
    private void postPage(List<QWTransaction> list) {
        TransactionPage<QWTransaction> page = new TransactionPage<>();
        page.setTransactions(list);
        // Both conditions must hold. For example, 10 entries with the cursor "0x12" continue,
        // while 10 entries with the cursor "0x", or 7 entries with any cursor, end the list.
        page.setHasMore(list.size() >= PAGE_SIZE && !isEnd(NetworkConfig.cursor));
        if (!page.hasMore()) {
            // Clearing the shared cursor makes the next isEnd check on it see the end, so a later
            // sync call posts the last page without a request.
            NetworkConfig.cursor = "";
        }
        transactionPage.setValue(page);
    }

    private void postLastPage() {
        // The page carries no transaction list, only hasMore false.
        TransactionPage<QWTransaction> page = new TransactionPage<>();
        page.setHasMore(false);
        transactionPage.setValue(page);
    }

    public void fetchTokenBalance(QWAccount account, QWToken token) {
        // Unlike refreshTokenBalance, this reads only the token's balance, and its errors go to
        // tokenBalanceError.
        run("tokenBalance", repository.refreshTokenBalance(getApplication(), account, token),
                tokenBalance::setValue, tokenBalanceError::setValue);
    }

    /**
     * Fetches the coin's price in the display currency and stores it for the price texts.
     */
    public void loadPrice(String symbol) {
        // The key contains the symbol, so prices for different coins load in parallel, and only a
        // repeated request for the same symbol cancels the earlier one.
        run("price_" + symbol, Single.fromCallable(() -> fetchPrice(symbol)), refreshLiveData::setValue, this::postError);
    }

    private Boolean fetchPrice(String symbol) throws Exception {
        String currency = AppPrefs.getCoinCode(getApplication());
        // The request takes the first 250 markets by market cap in the chosen currency, so a coin
        // outside them is not found and the result is false.
        String url = String.format("https://api.coingecko.com/api/v3/coins/markets?vs_currency=%s&order=market_cap_desc&per_page=250&page=1&sparkline=false", currency);
        Request request = new Request.Builder().url(NetworkConfig.url(url)).build();
        // Try-with-resources closes the response on every path. A body that is not a JSON array
        // makes the JSONArray constructor throw, and run() passes that to postError.
        try (Response response = HttpClientProvider.getClient().newCall(request).execute()) {
            JSONArray markets = new JSONArray(response.body().string());
            for (int i = 0; i < markets.length(); i++) {
                JSONObject market = markets.getJSONObject(i);
                // The first case-insensitive match wins. For example, "ETH" matches a market whose
                // symbol is "eth", and its price is stored under "eth" with the chosen currency,
                // or 0 when current_price is absent.
                if (symbol.equalsIgnoreCase(market.optString("symbol"))) {
                    AppPrefs.setCoinPrice(getApplication(), symbol.toLowerCase(), currency, (float) market.optDouble("current_price", 0));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The fee of a sent transaction, in hex.
     */
    public void fetchTransactionCost(String txId, boolean trx) {
        // The trx flag picks the TRON lookup; the fee comes back as a hex string.
        run("cost", repository.loadTransactionFee(getApplication(), txId, trx), transactionCost::setValue, this::postError);
    }

    public void fetchEthGasPrice() {
        // Shares the "gasPrice" key with fetchGasPrice, so the newer of the two cancels the other
        // and its price is the one shown.
        run("gasPrice", repository.fetchEthGasPrice(), price -> gasPrice.setValue(toGwei(price)), this::postError);
    }

    /**
     * The gas price of the QKC shard named by the full shard key.
     */
    public void fetchGasPrice(String fullShardKey) {
        run("gasPrice", repository.fetchQkcGasPrice(fullShardKey), price -> gasPrice.setValue(toGwei(price)), this::postError);
    }

    private static String toGwei(String hexWei) {
        // The hex string is parsed to a BigInteger and its decimal form is passed to formatWei
        // with the GWEI unit.
        return AddressResolver.formatWei(HexUtils.toBigInteger(hexWei).toString(), UnitConverter.EthUnit.GWEI, 9, false);
    }

    /**
     * The ETH gas-price feed.
     */
    public void fetchEthGas() {
        run("ethGas", repository.loadEthGas(), ethGas::setValue, this::postError);
    }

    /**
     * Gas of an ETH call of buy() paying wei.
     */
    public void estimateEthGas(String from, String to, BigInteger wei) {
        // All five estimators share the "gasLimit" key, so only the newest estimate reaches
        // gasLimit.
        run("gasLimit", repository.estimateEthBuyGas(from, to, wei), this::postGasLimit, this::postError);
    }

    /**
     * Gas of a plain ETH transfer.
     */
    public void estimateEthTransferGas(String from, String to) {
        run("gasLimit", repository.estimateEthTransferGas(from, to), this::postGasLimit, this::postError);
    }

    /**
     * Gas of an ERC20 transfer of amount to recipient.
     */
    public void estimateEthTokenGas(String from, String recipient, String contract, BigInteger amount) {
        run("gasLimit", repository.estimateEthTokenTransferGas(from, recipient, contract, amount), this::postGasLimit, this::postError);
    }

    /**
     * Gas of a QKC call of buy() paying wei in the transfer token, gas paid in the gas token.
     */
    public void estimateQkcGas(String fromShard, String to, BigInteger wei, String transferTokenId, String gasTokenId) {
        run("gasLimit", repository.estimateQkcBuyGas(getApplication(), fromShard, to, wei, transferTokenId, gasTokenId),
                this::postGasLimit, this::postError);
    }

    /**
     * Gas of a QKC transfer of the transfer token, gas paid in the gas token.
     */
    public void estimateQkcTransferGas(String fromShard, String to, String transferTokenId, String gasTokenId) {
        run("gasLimit", repository.estimateQkcTransferGas(fromShard, to, transferTokenId, gasTokenId), this::postGasLimit, this::postError);
    }

    private void postGasLimit(String hex) {
        // The hex gas amount from the node is parsed here, so observers receive a BigInteger.
        gasLimit.setValue(HexUtils.toBigInteger(hex));
    }

    /**
     * Signs an ETH transfer (or a call with data); the result is {hash, raw hex}.
     */
    public void sendEthTransaction(String password, String from, String to, BigInteger amount, BigInteger gasPrice, BigInteger gasLimit) {
        // Passing null as data makes this a plain value transfer to the address.
        sign(repository.signRawTransaction(from, password, gasPrice, gasLimit, to, amount, null));
    }

    /**
     * Signs an ERC20 transfer of amount to recipient.
     */
    public void sendEthTokenTransaction(String password, String from, String contract, String recipient, BigInteger amount, BigInteger gasPrice, BigInteger gasLimit) {
        // The transaction goes to the token contract with a value of zero, and the recipient and
        // amount travel only in the call data built by BalanceLoader.encodeCall.
        sign(repository.signRawTransaction(from, password, gasPrice, gasLimit, contract, BigInteger.ZERO,
                BalanceLoader.encodeCall(recipient, amount)));
    }

    /**
     * Signs a QKC transfer of amount in the transfer token, gas paid in the gas token.
     */
    public void sendQkcTransaction(String password, String from, String to, BigInteger amount, BigInteger gasPrice, BigInteger gasLimit,
                                   BigInteger networkId, String transferTokenId, String gasTokenId) {
        // The data is empty, and both token ids arrive as hex strings and are parsed to BigInteger
        // before signing.
        sign(repository.signQkcTransaction(from, password, gasPrice, gasLimit, to, amount, "", networkId,
                HexUtils.toBigInteger(transferTokenId), HexUtils.toBigInteger(gasTokenId)));
    }

    /**
     * Signs a TRX transfer (or one of a TRC10 or TRC20 token) of amount in TRX units.
     */
    public void sendTrxTransaction(String password, String from, String to, double amount, String tokenId) {
        sign(repository.signTrxTransfer(getApplication(), password, from, to, amount, tokenId));
    }

    private void sign(Single<String[]> single) {
        // Loading is set before subscribing, so the spinner shows while signing runs on the IO
        // thread. Every sign call shares the "send" key, so a new one cancels a pending one.
        loadingLiveData.setValue(true);
        run("send", single, result -> {
            loadingLiveData.setValue(false);
            sendResult.setValue(result);
        }, this::onSendError);
    }

    private void onSendError(Throwable throwable) {
        // The shared failure path for signing, broadcasting, merging, freezing and the freeze cost
        // estimates; it sets loading to false even where the caller never set it to true.
        loadingLiveData.setValue(false);
        sendTransactionError.setValue(throwable);
    }

    /**
     * Broadcasts a signed transaction of the account type (1 QKC, 2 ETH, 3 TRX).
     */
    public void broadcastTransaction(String raw, int accountType) {
        // Type 2 goes to ETH, 3 to TRX, and any other value, including 1, goes to QKC.
        Single<String> single = accountType == 2 ? repository.broadcastEthTransaction(raw)
                : accountType == 3 ? repository.broadcastTrxTransaction(raw) : repository.broadcastQkcTransaction(raw);
        loadingLiveData.setValue(true);
        run("broadcast", single, hash -> {
            loadingLiveData.setValue(false);
            sendTransactionResult.setValue(hash);
        }, this::onSendError);
    }

    /**
     * Signs and sends one QKC transfer per entry from its shard to the current one (toShard).
     */
    public void mergeBalances(String toShard, ArrayList<BalanceInfo> balances, String password, String transferTokenId) {
        loadingLiveData.setValue(true);
        // The result lists the entries whose transfer did not go through; an empty list means
        // every one was sent.
        run("merge", repository.filterUnsentBalances(toShard, balances, password, HexUtils.toBigInteger(transferTokenId)), list -> {
            loadingLiveData.setValue(false);
            unsentBalances.setValue(list);
        }, this::onSendError);
    }

    public void estimateFreezeCost(String key, String address, double amount, FeeSettings.FeeLevel level) {
        // The two estimates have their own keys, but their errors go through onSendError and so
        // appear on sendTransactionError.
        run("freezeCost", repository.estimateFreezeBandwidth(getApplication(), key, address, amount, level), freezeCost::setValue, this::onSendError);
    }

    public void estimateUnfreezeCost(String key, String address, FeeSettings.FeeLevel level) {
        run("unfreezeCost", repository.estimateUnfreezeBandwidth(getApplication(), key, address, level), unfreezeCost::setValue, this::onSendError);
    }

    public void freeze(String password, String address, double amount, FeeSettings.FeeLevel level) {
        // Freeze and unfreeze share the "freeze" key, so starting one cancels the other if it is
        // still pending; the hash arrives on sendTransactionResult, like a broadcast.
        run("freeze", repository.freezeTrx(getApplication(), password, address, amount, level), sendTransactionResult::setValue, this::onSendError);
    }

    public void unfreeze(String password, String address, FeeSettings.FeeLevel level) {
        run("freeze", repository.unfreezeTrx(getApplication(), password, address, level), sendTransactionResult::setValue, this::onSendError);
    }
}
