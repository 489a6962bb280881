/*
 * Runs the wallet edit screen's background work: exporting a wallet's keystore, private key or
 * mnemonic, deleting a wallet, and checking whether it holds any funds. Each public action starts
 * an RxJava chain on the IO scheduler and delivers its result on the main thread into its own
 * LiveData, which the screen observes through the matching getter. The three exports and the
 * delete set the inherited loading flag to true first and clear it in their success handlers.
 * Every chain is stored in the inherited disposable field.
 */
package com.brilefen.wallet.model.main.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.viewmodel.BaseViewModel;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.util.List;

import unnamed.AccountDao;
import unnamed.AccountManager;
import unnamed.HexUtils;
import android.arch.lifecycle.MutableLiveData;
import unnamed.PreferencesAccountKeyStore;
import unnamed.CurrentWalletRepository;

public class EditWalletViewModel extends BaseViewModel
{
    private AccountManager accountManager;
    private CurrentWalletRepository currentWalletRepository;

    private MutableLiveData<String> keystoreResult = new MutableLiveData<>();
    private MutableLiveData<String> privateKeyResult = new MutableLiveData<>();
    private MutableLiveData<String> mnemonicResult = new MutableLiveData<>();
    /**
     * Receives the wallet to show after a delete: the repository's last wallet when the deleted
     * wallet was the current one, otherwise a blank QWWallet.
     */
    private MutableLiveData<QWWallet> walletResult = new MutableLiveData<>();
    private MutableLiveData<Boolean> hasBalance = new MutableLiveData<>();

    public EditWalletViewModel(AccountManager accountManager, CurrentWalletRepository currentWalletRepository) {
        this.accountManager = accountManager;
        this.currentWalletRepository = currentWalletRepository;
    }

    /**
     * The same password goes to exportKeystore as both its second and third argument. The emitted
     * string reaches postKeystoreResult, and errors go to the inherited postError.
     */
    public void exportKeystore(QWWallet qcWallet, String password) {
        loadingLiveData.setValue(true);
        disposable = accountManager.exportKeystore(qcWallet, password, password)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postKeystoreResult, this::postError);
    }

    public void exportPrivateKey(QWWallet qcWallet, String password, String name) {
        loadingLiveData.setValue(true);
        disposable = accountManager.exportPrivateKey(qcWallet, password, name)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postPrivateKeyResult, this::postError);
    }

    public void exportMnemonic(QWWallet qcWallet, String password, String name) {
        loadingLiveData.setValue(true);
        disposable = accountManager.exportMnemonic(qcWallet, password, name)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postMnemonicResult, this::postError);
    }

    /**
     * Runs on the main thread because of observeOn, so the loading flag can be cleared with
     * setValue before the exported string is posted.
     */
    private void postKeystoreResult(String password) {
        loadingLiveData.setValue(false);
        keystoreResult.postValue(password);
    }

    public MutableLiveData<String> getKeystoreResult() {
        return keystoreResult;
    }

    private void postPrivateKeyResult(String password) {
        loadingLiveData.setValue(false);
        privateKeyResult.postValue(password);
    }

    public MutableLiveData<String> getPrivateKeyResult() {
        return privateKeyResult;
    }

    private void postMnemonicResult(String password) {
        loadingLiveData.setValue(false);
        mnemonicResult.postValue(password);
    }

    public MutableLiveData<String> getMnemonicResult() {
        return mnemonicResult;
    }

    public void deleteWallet(Context context, QWWallet qcWallet, String password) {

        // The key is read before removeWallet runs, so resolveWallet compares the current account
        // key with the key this wallet had when the delete began.
        String oldKey = qcWallet.getKey();

        loadingLiveData.setValue(true);
        disposable = accountManager.removeWallet(context, qcWallet, password)
                .flatMap(result -> resolveWallet(context, oldKey, result))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postWallet, this::postError);
    }

    /**
     * Picks the follow-up wallet. If removal succeeded and the stored current account key still
     * equals the key read before removal, another wallet is loaded from the repository. If removal
     * returned false, or the keys differ, an empty QWWallet is emitted so postWallet still runs
     * and clears the loading flag.
     */
    private SingleSource<QWWallet> resolveWallet(Context context, String oldKey, Boolean result) {
        if (result && TextUtils.equals(new PreferencesAccountKeyStore(context).getCurrentAccountKey(), oldKey)) {
            return currentWalletRepository.selectLastWallet(context);
        } else {
            return Single.fromCallable(EditWalletViewModel::createEmptyWallet);
        }
    }

    private static QWWallet createEmptyWallet() {
        return new QWWallet();
    }

    private void postWallet(QWWallet qcWallet) {
        loadingLiveData.setValue(false);
        walletResult.postValue(qcWallet);
    }

    public MutableLiveData<QWWallet> getWalletResult() {
        return walletResult;
    }

    /**
     * Unlike the other actions, this does not touch the loading flag. Any exception from the DB
     * work, including hex parsing, is reported as false through onBalanceError.
     */
    public void checkWalletBalance(Context context, QWWallet qcWallet) {

        disposable = Single.fromCallable(() -> EditWalletViewModel.hasPositiveBalance(context, qcWallet))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(EditWalletViewModel.this::postHasBalance, this::onBalanceError);
    }

    /**
     * Finds the account summaries stored under the wallet's key and reloads each full account by
     * address to get its balances. It returns true at the first balance that parses as a hex
     * number above zero. It returns false when there are no summaries or every balance is empty or
     * not above zero.
     */
    private static Boolean hasPositiveBalance(Context context, QWWallet qcWallet) {

        AccountDao accountDao = new AccountDao(context);

        List<QWAccount> summaries = accountDao.findSummaryByKey(qcWallet.getKey());
        if (summaries != null) {
            for (QWAccount summary : summaries) {
                QWAccount account = accountDao.findByAddress(summary.getAddress());

                if (null != account.getBalances()) {
                    for (QWBalance balance : account.getBalances()) {
                        // Empty balance strings are skipped before parsing, so they count as zero
                        // and are not handed to HexUtils.
                        if (!TextUtils.isEmpty(balance.getBalance())) {
                            if (HexUtils.toBigInteger(balance.getBalance()).compareTo(BigInteger.ZERO) > 0) {

                                // a positive balance was found
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    private void onBalanceError(Throwable throwable) {
        postNoBalance();
    }

    private void postHasBalance(boolean hasBalance) {
        this.hasBalance.postValue(hasBalance);
    }

    private void postNoBalance() {
        this.hasBalance.postValue(false);
    }

    public MutableLiveData<Boolean> getHasBalance() {
        return hasBalance;
    }
}
