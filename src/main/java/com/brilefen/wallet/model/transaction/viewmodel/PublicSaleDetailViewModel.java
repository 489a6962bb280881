package com.brilefen.wallet.model.transaction.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWPublicTokenTransaction;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.viewmodel.BaseAndroidViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.AccountBalance;
import unnamed.AccountDao;
import unnamed.TransactionPage;
import unnamed.WalletRepository;
import unnamed.ChainRepository;

/**
 * The public sale detail screen's view model: the current wallet, the account's balance of the
 * sale token, that balance with the one the sale still holds, and the sale's transactions (the
 * first list, then pages by cursor).
 */
public class PublicSaleDetailViewModel extends BaseAndroidViewModel {
    private final WalletRepository walletRepository;
    private final ChainRepository repository;

    private final MutableLiveData<QWWallet> walletData = new MutableLiveData<>();
    private final MutableLiveData<AccountBalance> tokenBalance = new MutableLiveData<>();
    private final MutableLiveData<List<QWPublicTokenTransaction>> transactions = new MutableLiveData<>();
    private final MutableLiveData<QWBalance[]> balances = new MutableLiveData<>();
    private final MutableLiveData<TransactionPage<QWPublicTokenTransaction>> transactionPage = new MutableLiveData<>();
    private final MutableLiveData<Throwable> error = new MutableLiveData<>();

    public PublicSaleDetailViewModel(MainApplication application, WalletRepository walletRepository, ChainRepository repository) {
        super(application);
        this.walletRepository = walletRepository;
        this.repository = repository;
    }

    public MutableLiveData<QWWallet> getWalletData() {
        return walletData;
    }

    public MutableLiveData<AccountBalance> getTokenBalance() {
        return tokenBalance;
    }

    /**
     * The first list of the sale's transactions.
     */
    public MutableLiveData<List<QWPublicTokenTransaction>> getTransactions() {
        return transactions;
    }

    /**
     * {the account's balance of the token, the balance the sale still holds}.
     */
    public MutableLiveData<QWBalance[]> getBalances() {
        return balances;
    }

    public MutableLiveData<TransactionPage<QWPublicTokenTransaction>> getTransactionPage() {
        return transactionPage;
    }

    public MutableLiveData<Throwable> getError() {
        return error;
    }

    /**
     * Loads the current wallet with its current account.
     */
    public void loadWallet() {
        addDisposable("wallet", Single.defer(() -> walletRepository.loadWalletWithRecovery(getApplication()))
                .map(wallet -> {
                    wallet.setCurrentAccount(new AccountDao(getApplication()).findByAddress(wallet.getCurrentAddress()));
                    return wallet;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(walletData::setValue, this::postError));
    }

    /**
     * The stored balance first, then the one read from the chain.
     */
    public void fetchTokenBalance(QWAccount account, QWToken token) {
        disposeByKey("tokenBalance");
        addDisposable("tokenBalance", repository.observeTokenBalance(getApplication(), account, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tokenBalance::setValue, this::postError));
    }

    public void fetchPublicSaleBalances(QWAccount account, QWToken token) {
        disposeByKey("balances");
        addDisposable("balances", repository.loadPublicSaleBalances(getApplication(), account, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(balances::setValue, this::postError));
    }

    /**
     * The first list: with refresh the stored one when there is any, else fetched from the start.
     */
    public void fetchTransactions(String tokenAddress, boolean refresh) {
        disposeByKey("transactions");
        addDisposable("transactions", repository.observePublicTokenTransactions(getApplication(), tokenAddress, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(transactions::setValue, error::setValue));
    }

    /**
     * The page after the cursor; a page shorter than ten ends the paging.
     */
    public void fetchTransactions(String tokenAddress, String cursor) {
        disposeByKey("page");
        // an empty cursor, or the node's start cursor "0x", means there is no further page
        Single<List<QWPublicTokenTransaction>> single = TextUtils.isEmpty(cursor) || "0x".equals(cursor)
                ? Single.just(new ArrayList<>()) : repository.loadPublicTokenTransactions(getApplication(), tokenAddress, cursor);
        addDisposable("page", single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    TransactionPage<QWPublicTokenTransaction> page = new TransactionPage<>();
                    page.setTransactions(list);
                    page.setHasMore(list.size() == 10);
                    transactionPage.setValue(page);
                }, error::setValue));
    }

    public void updateTransactionPage(TransactionPage<QWPublicTokenTransaction> page) {
        transactionPage.setValue(page);
    }
}
