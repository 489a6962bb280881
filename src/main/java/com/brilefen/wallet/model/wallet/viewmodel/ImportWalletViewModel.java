/*
 * Turns each import request into one Single of QWWallet and runs it through the same pipeline: the
 * import, then for keyed wallets a backup step under the hint, then making the wallet current.
 * save raises the loading flag, runs the work on the IO scheduler and publishes on the main thread
 * to the wallet stream or, on failure, to the result stream the fragment shows.
 */
package com.brilefen.wallet.model.wallet.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.viewmodel.BaseAndroidViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import unnamed.ErrorDetail;
import unnamed.NetworkException;
import unnamed.WalletImporter;
import unnamed.CurrentWalletRepository;

/**
 * Imports a wallet by mnemonic, private key, keystore or watch address. The first three are then
 * stored as backed up under the hint; every import is made the current wallet.
 */
public class ImportWalletViewModel extends BaseAndroidViewModel {

    private final WalletImporter walletImporter;
    private final CurrentWalletRepository currentWalletRepository;

    private final MutableLiveData<QWWallet> walletData = new MutableLiveData<>();

    public ImportWalletViewModel(Application application, WalletImporter walletImporter,
                                 CurrentWalletRepository currentWalletRepository) {
        super(application);
        this.walletImporter = walletImporter;
        this.currentWalletRepository = currentWalletRepository;
    }

    public LiveData<QWWallet> getWallet() {
        return walletData;
    }

    /**
     * An HD wallet (QKC, ETH and TRX accounts) from the phrase.
     */
    public void importMnemonic(String mnemonic, String password, String hint) {
        // The fourth argument is 0 here, where the other imports pass the chain type the user
        // chose.
        backUp(walletImporter.importMnemonic(getContext(), mnemonic, password, 0), hint);
    }

    public void importPrivateKey(String privateKey, String password, String hint, int type) {
        backUp(walletImporter.importPrivateKey(getContext(), privateKey, password, type), hint);
    }

    public void importKeystore(String keystore, String password, int type) {
        // A keystore import has no hint field on screen, so it is backed up with an empty hint.
        backUp(walletImporter.importKeystore(getContext(), keystore, password, type), "");
    }

    public void importWatch(String address, int type) {
        save(walletImporter.importWatchWallet(getContext(), address, type));
    }

    private void backUp(Single<QWWallet> imported, String hint) {
        // The wallet returned by backupWallet, not the one first imported, is what goes on to
        // save.
        save(imported.flatMap(wallet -> walletImporter.backupWallet(getContext(), wallet, hint)));
    }

    private void save(Single<QWWallet> wallet) {
        // Cleared in onImported or onError, whichever ends the chain.
        loadingLiveData.setValue(true);
        addDisposable(wallet
                .flatMap(w -> currentWalletRepository.setCurrentWallet(w).toSingleDefault(w))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImported, this::onError));
    }

    private void onImported(QWWallet wallet) {
        loadingLiveData.setValue(false);
        walletData.setValue(wallet);
    }

    /**
     * A NetworkException carries the id of its message (e.g. the wallet already exists).
     */
    private void onError(Throwable throwable) {
        loadingLiveData.setValue(false);
        if (throwable instanceof NetworkException) {
            // mCode is read as a string resource id; its text becomes the message the fragment
            // displays.
            int resId = ((NetworkException) throwable).mCode;
            resultLiveData.setValue(new ErrorDetail(resId, getContext().getString(resId), throwable));
        } else {
            postError(throwable);
        }
    }
}
